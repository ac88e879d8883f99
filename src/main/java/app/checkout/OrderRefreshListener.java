package app.checkout;

import app.ui.controls.ResultProcessor;

class OrderRefreshListener implements app.ui.input.ResultCallback {

	final PaymentMethodScreen owner;
	final PaymentMethodScreen screen;

	OrderRefreshListener(PaymentMethodScreen owner, PaymentMethodScreen screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onResult(ResultProcessor result) {
		// Sends the refreshed order to screen's lookup handler. That handler opens the order
		// in a new page or shows a lookup error.
		PaymentMethodScreen.handleOrderLookup(screen, result);
	}


}
