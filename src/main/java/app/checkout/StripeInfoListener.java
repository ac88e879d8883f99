/*
 * Action callback that, on any action from its control, calls openStripeInfo on the target
 * PaymentMethodsScreen; the control passed in is not read.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class StripeInfoListener implements ActionCallback {
    final PaymentMethodsScreen outer;
    final PaymentMethodsScreen target;

    StripeInfoListener(PaymentMethodsScreen outer, PaymentMethodsScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
        this.target.openStripeInfo();
    }
}
