/*
 * Action callback bound to an order page: any action from its control opens that page's checkout,
 * and the control argument is not used.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ShowCheckoutListener implements ActionCallback {
    final OrderPage outer;
    final OrderPage screen;

    ShowCheckoutListener(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Opens the checkout page from the tapped control.
        screen.showCheckoutPage();
    }
}
