package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * On tap, passes the current user and the screen parent's value to HomeScreen's handler.
 */
class PaymentSuccessListener implements ActionCallback {
    final HomeScreen screen;
    final HomeScreen owner;

    PaymentSuccessListener(HomeScreen screen, HomeScreen owner) {
        this.screen = screen;
        this.owner = owner;
    }

    @Override
    public void onAction(Control control) {
        HomeScreen.access$1400(owner, MerchantScreens.getAppState().getCurrentUser(), screen.parent.getValue());
    }
}
