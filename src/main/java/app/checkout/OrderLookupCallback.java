/*
 * Routes the order lookup result into PaymentMethodScreen's static handleOrderLookup, paired with
 * the screen captured at construction; success and failure both pass through without checks.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class OrderLookupCallback implements ResultCallback {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;

    OrderLookupCallback(PaymentMethodScreen outer, PaymentMethodScreen screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onResult(ResultProcessor result) {
        // Passes the lookup result straight to the payment screen.
        PaymentMethodScreen.handleOrderLookup(screen, result);
    }
}
