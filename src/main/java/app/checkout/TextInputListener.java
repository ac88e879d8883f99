package app.checkout;

import app.ui.input.*;

/**
 * Passes each text to handlePaymentIntent on account.
 */
class TextInputListener implements TextHandler {

	final OrderPage owner;
	final OrderPage account;

	TextInputListener(final OrderPage owner, final OrderPage account) {

		this.owner = owner;
		this.account = account;
	
	}

	@Override
	public void onText(Text text) {

		this.account.handlePaymentIntent(text);

	}
	
}
