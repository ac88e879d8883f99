/*
 * Routes a payment attempt result into PaymentMethodScreen's static onPaymentAttempt for the
 * screen captured at construction; no success check is made here, so that handler sees both
 * outcomes.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class PaymentAttemptCallback implements ResultCallback {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;

    PaymentAttemptCallback(PaymentMethodScreen outer, PaymentMethodScreen screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onResult(ResultProcessor result) {
        // Passes the payment result straight to the payment screen.
        PaymentMethodScreen.onPaymentAttempt(screen, result);
    }
}
