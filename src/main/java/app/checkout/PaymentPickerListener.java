package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * A click opens the payment picker on orderPage; the control argument is ignored.
 */
class PaymentPickerListener implements ActionCallback {

	final OrderPage owner;
	final OrderPage orderPage;

	PaymentPickerListener(final OrderPage owner, final OrderPage orderPage) {

		this.owner = owner;
		this.orderPage = orderPage;
		
	}

	@Override
	public void onAction(Control control) {

		this.orderPage.openPaymentPicker();

	}
	
}
