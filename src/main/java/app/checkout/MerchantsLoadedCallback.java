/*
 * Result callback that forwards a merchants result, together with the search number fixed when it
 * was built, to HomeScreen.merchantsLoadedFor, so the handler receives which request the result
 * answers.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class MerchantsLoadedCallback implements ResultCallback {
    final HomeScreen owner;
    final HomeScreen screen;
    // The search number of the request this callback was sent with.
    final int search;

    MerchantsLoadedCallback(HomeScreen owner, HomeScreen screen, int search) {
        this.owner = owner;
        this.screen = screen;
        this.search = search;
    }

    @Override
    public void onResult(ResultProcessor result) {
        HomeScreen.merchantsLoadedFor(screen, result, search);
    }
}
