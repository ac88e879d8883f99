package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class CloseAction implements ActionCallback {
    final OrderPage outer;
    final OrderPage screen;

    CloseAction(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Opens the booking page on tap.
        screen.openBookingPage();
    }
}
