/*
 * After notification settings are saved, passes a failed result to
 * OrderViewBuilder.handleErrorResponse and does nothing on success.
 */
package app.checkout;

import app.order.address.*;
import app.ui.controls.*;
import app.ui.input.*;

class NotificationSaveListener implements ResultCallback {

	final AccountScreen screen;

	NotificationSaveListener(final AccountScreen screen) {

		this.screen = screen;

	}

	@Override
	public void onResult(ResultProcessor result) {

		if (!result.isSuccess()) {

			OrderViewBuilder.handleErrorResponse(result);

		}

	}

}
