/*
 * Action callback that resets the selection on the target order page each time its control is
 * actioned.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ResetSelectionListener implements ActionCallback {
    @Override
    public void onAction(Control sender) {
                // Reads target at action time; the constructor below sets it.
                target.resetSelection();
            }
    final OrderPage outer;

    final OrderPage target;

    ResetSelectionListener(OrderPage outer, OrderPage target) {
        this.outer = outer;
        this.target = target;
    }

    
}
