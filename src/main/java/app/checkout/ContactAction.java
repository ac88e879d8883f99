/*
 * Action handler for OrderPage; each tap calls openContactPage on screen, the second constructor
 * argument.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ContactAction implements ActionCallback {
    final OrderPage outer;
    final OrderPage screen;

    /**
     * outer is stored alongside screen; the tapped control is not read.
     */
    ContactAction(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Opens the merchant's contact page on tap.
        screen.openContactPage();
    }
}
