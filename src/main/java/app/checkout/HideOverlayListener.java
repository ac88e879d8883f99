package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Unlike ToggleOverlayListener, which toggles the overlay, a click here always hides it.
 */
class HideOverlayListener implements ActionCallback {
    final AddressPage outer;
    final AddressPage target;

    HideOverlayListener(AddressPage outer, AddressPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
        this.target.hideOverlay();
    }
}
