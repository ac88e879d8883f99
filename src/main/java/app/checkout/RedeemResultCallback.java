package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Forwards the redemption result to RedeemCodeScreen's private handler via its static accessor.
 */
class RedeemResultCallback implements ResultCallback {
    final RedeemCodeScreen owner;
    final RedeemCodeScreen screen;

    RedeemResultCallback(RedeemCodeScreen owner, RedeemCodeScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onResult(ResultProcessor result) {
        RedeemCodeScreen.deliverRedeemResult(screen, result);
    }
}
