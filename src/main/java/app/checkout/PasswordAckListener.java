/*
 * Closes the screen held by the owning PasswordChangeListener when the confirmation page reports
 * back.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class PasswordAckListener implements SelectCallback {

	final PasswordChangeListener owner;

	PasswordAckListener(final PasswordChangeListener owner) {

		this.owner = owner;

	}

	@Override
	public void onSelect(Page page) {

		this.owner.screen.closePage();

	}

}
