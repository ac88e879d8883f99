/*
 * Adapts ActionCallback to OrderPage.openBookingPage for the page captured at construction; the
 * control argument is ignored, so any bound control opens booking.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class OpenBookingAction implements ActionCallback {
    final OrderPage outer;
    final OrderPage screen;

    OpenBookingAction(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Opens the booking page on tap.
        screen.openBookingPage();
    }
}
