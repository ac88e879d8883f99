/*
 * Action callback that makes the target AddressPage go back in its web view, where
 * HideOverlayListener hides the overlay instead.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class WebBackListener implements ActionCallback {
    final AddressPage outer;
    final AddressPage target;

    WebBackListener(AddressPage outer, AddressPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
        this.target.goBackInWebView();
    }
}
