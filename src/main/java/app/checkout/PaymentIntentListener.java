/*
 * Adapts TextHandler to OrderPage for the screen given at construction; the text arrives
 * unchanged, so any parsing falls to handlePaymentIntent.
 */
package app.checkout;

import app.ui.input.*;

/**
 * Passes each text to handlePaymentIntent on screen.
 */
class PaymentIntentListener implements TextHandler {

	final OrderPage owner;
	final OrderPage screen;

	PaymentIntentListener(final OrderPage owner, final OrderPage screen) {

		this.owner = owner;
		this.screen = screen;
	
	}

	@Override
	public void onText(Text text) {

		this.screen.handlePaymentIntent(text);

	}
	
}
