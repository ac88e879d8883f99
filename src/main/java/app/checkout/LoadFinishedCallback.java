package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Forwards the load result to HomeScreen's private handler via its static accessor.
 */
class LoadFinishedCallback implements ResultCallback {
    final HomeScreen owner;
    final HomeScreen screen;

    LoadFinishedCallback(HomeScreen owner, HomeScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onResult(ResultProcessor result) {
        HomeScreen.merchantsLoadedFor(screen, result);
    }
}
