/*
 * Adapts ActionCallback to OrderPage.previousImage for the page captured at construction;
 * NextImageListener is its counterpart, and the control that fired is ignored.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class PreviousImageListener implements ActionCallback {
    final OrderPage outer;
    final OrderPage screen;

    PreviousImageListener(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Moves back to the previous image on tap.
        screen.previousImage();
    }
}
