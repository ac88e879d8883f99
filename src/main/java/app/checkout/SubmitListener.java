/*
 * Routes a control action to validateNewCard on the target payment methods screen; the control
 * itself is not passed on.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class SubmitListener implements ActionCallback {
    final PaymentMethodsScreen outer;
    final PaymentMethodsScreen target;

    SubmitListener(PaymentMethodsScreen outerScreen, PaymentMethodsScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void onAction(Control control) {
        target.validateNewCard();
    }
}
