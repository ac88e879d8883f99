/*
 * After push settings are saved, passes a failed result to OrderViewBuilder.handleErrorResponse
 * and does nothing on success.
 */
package app.checkout;

import app.order.address.*;
import app.ui.controls.*;
import app.ui.input.*;

class PushSettingsSaveListener implements ResultCallback {

	final AccountScreen owner;

	PushSettingsSaveListener(final AccountScreen owner) {

		this.owner = owner;

	}

	@Override
	public void onResult(ResultProcessor result) {

		if (!result.isSuccess()) {

			OrderViewBuilder.handleErrorResponse(result);

		}

	}

}
