package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Forwards the result to HomeScreen's private handler through its static accessor.
 */
class ErrorCallback implements ResultCallback {
    final HomeScreen screen;
    final HomeScreen owner;

    ErrorCallback(HomeScreen screen, HomeScreen owner) {
        this.screen = screen;
        this.owner = owner;
    }

    @Override
    public void onResult(ResultProcessor result) {
        HomeScreen.marketsLoadedFor(owner, result);
    }
}
