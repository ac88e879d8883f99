package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Forwards the result to HomeScreen's private handler through its static accessor.
 */
class MarketsLoadedCallback implements ResultCallback {
    final HomeScreen screen;
    final HomeScreen owner;
    // The search number of the request this callback was sent with.
    final int search;

    MarketsLoadedCallback(HomeScreen screen, HomeScreen owner, int search) {
        this.screen = screen;
        this.owner = owner;
        this.search = search;
    }

    @Override
    public void onResult(ResultProcessor result) {
        HomeScreen.marketsLoadedFor(owner, result, search);
    }
}
