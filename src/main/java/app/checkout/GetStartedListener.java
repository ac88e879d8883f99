package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * On tap ("Get Started"), opens the app record with the screen's branding through HomeScreen's handler.
 */
class GetStartedListener implements ActionCallback {
    final HomeScreen screen;
    final HomeScreen owner;

    GetStartedListener(HomeScreen screen, HomeScreen owner) {
        this.screen = screen;
        this.owner = owner;
    }

    @Override
    public void onAction(Control control) {
        HomeScreen.openMarket(owner, MerchantScreens.getAppState().getRequest(), screen.getBranding());
    }
}
