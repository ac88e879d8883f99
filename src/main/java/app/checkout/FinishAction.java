package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class FinishAction implements ActionCallback {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;

    FinishAction(PaymentMethodScreen outer, PaymentMethodScreen screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Opens the payment sheet on tap.
        screen.openPaymentSheet();
    }
}
