/*
 * Result callback that hands each server result to MerchantListScreen.handleResultFor together
 * with the screen it was built with; the owner field is stored but unused.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class LoadResultCallback implements ResultCallback {
    final MerchantListScreen owner;
    final MerchantListScreen screen;

    LoadResultCallback(MerchantListScreen owner, MerchantListScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onResult(ResultProcessor result) {
        MerchantListScreen.handleResultFor(screen, result);
    }
}
