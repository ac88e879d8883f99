package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * A click opens the payment picker on account; the control argument is ignored.
 */
class AccountReloadListener implements ActionCallback {

	final OrderPage owner;
	final OrderPage account;

	AccountReloadListener(final OrderPage owner, final OrderPage account) {

		this.owner = owner;
		this.account = account;
		
	}

	@Override
	public void onAction(Control control) {

		this.account.openPaymentPicker();

	}
	
}
