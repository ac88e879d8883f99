package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Unlike CloseListener, which toggles the overlay, a click here always hides it.
 */
class DismissListener2 implements ActionCallback {
    final AddressPage outer;
    final AddressPage target;

    DismissListener2(AddressPage outer, AddressPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
        this.target.hideOverlay();
    }
}
