/*
 * Each tap retries on the screen captured at construction; the control that fired is passed along
 * unchanged as the second argument of retryFor.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Passes the tapped control to MerchantListScreen through its static accessor.
 */
class MerchantsRetryListener implements ActionCallback {
    final MerchantListScreen owner;
    final MerchantListScreen screen;

    MerchantsRetryListener(MerchantListScreen owner, MerchantListScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        MerchantListScreen.retryFor(screen, control);
    }
}
