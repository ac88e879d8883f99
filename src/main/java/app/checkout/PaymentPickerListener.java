package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * A click opens the payment picker on account; the control argument is ignored.
 */
class PaymentPickerListener implements ActionCallback {

	final OrderPage owner;
	final OrderPage account;

	PaymentPickerListener(final OrderPage owner, final OrderPage account) {

		this.owner = owner;
		this.account = account;
		
	}

	@Override
	public void onAction(Control control) {

		this.account.openPaymentPicker();

	}
	
}
