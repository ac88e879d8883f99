package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Unlike WebBackListener, which goes back in the web view, a click here always hides the overlay.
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
