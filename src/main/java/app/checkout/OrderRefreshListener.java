package app.checkout;

import app.ui.controls.ResultProcessor;

class OrderRefreshListener implements app.ui.input.ResultCallback {

	final PaymentMethodScreen refreshScreen;
	final PaymentMethodScreen retryScreen;

	OrderRefreshListener(PaymentMethodScreen refreshScreen, PaymentMethodScreen retryScreen) {
		this.refreshScreen = refreshScreen;
		this.retryScreen = retryScreen;
	}

	@Override
	public void onResult(ResultProcessor result) {
		// Sends the refreshed order to retryScreen's lookup handler. That handler opens the order
		// in a new page or shows a lookup error.
		PaymentMethodScreen.handleOrderLookup(retryScreen, result);
	}


}
