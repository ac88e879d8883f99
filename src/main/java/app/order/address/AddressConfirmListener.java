/*
 * Action callback that runs AddressFormScreen.confirmAddress on a tap; that method stores the
 * lines and closes the page only when no required line is empty.
 */
package app.order.address;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * The confirm button of the address page.
 */
class AddressConfirmListener implements ActionCallback {
    final AddressFormScreen owner;
    final AddressFormScreen screen;

    AddressConfirmListener(AddressFormScreen owner, AddressFormScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        screen.confirmAddress();
    }
}
