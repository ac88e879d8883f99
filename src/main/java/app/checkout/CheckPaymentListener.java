/*
 * Tap handler bound to a PaymentMethodScreen; each action calls checkPaymentStatus on screen and
 * ignores the control that fired.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class CheckPaymentListener implements ActionCallback {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;

    /**
     * Both arguments are stored as given; only screen is called.
     */
    CheckPaymentListener(PaymentMethodScreen outer, PaymentMethodScreen screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Re-checks the payment status on tap.
        screen.checkPaymentStatus();
    }
}
