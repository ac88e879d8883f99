package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ShowAlertAction implements ActionCallback {
    final OrderPage outer;
    final OrderPage screen;

    ShowAlertAction(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Opens the checkout page from the tapped control.
        screen.showCheckoutPage();
    }
}
