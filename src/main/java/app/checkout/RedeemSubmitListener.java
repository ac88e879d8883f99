package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Submit button handler that starts code redemption on the redeem screen.
 */
class RedeemSubmitListener implements ActionCallback {
    final RedeemCodeScreen owner;
    final RedeemCodeScreen screen;

    RedeemSubmitListener(RedeemCodeScreen owner, RedeemCodeScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        screen.redeemCode();
    }
}
