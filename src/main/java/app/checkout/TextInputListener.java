package app.checkout;

import app.ui.input.*;

/**
 * Passes each text to handlePaymentIntent on screen.
 */
class TextInputListener implements TextHandler {

	final OrderPage owner;
	final OrderPage screen;

	TextInputListener(final OrderPage owner, final OrderPage screen) {

		this.owner = owner;
		this.screen = screen;
	
	}

	@Override
	public void onText(Text text) {

		this.screen.handlePaymentIntent(text);

	}
	
}
