/*
 * Action callback that calls submitOrder on the target OrderPage whenever its control fires; the
 * control argument is not read.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class SubmitOrderListener implements ActionCallback {
    final OrderPage outer;
    final OrderPage target;

    SubmitOrderListener(OrderPage outer, OrderPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
        this.target.submitOrder();
    }
}
