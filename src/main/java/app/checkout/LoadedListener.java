/*
 * Result callback used by AppScreen.submitAppRequest: on a successful result it calls the screen's
 * onLoaded, and on a failed one it does nothing.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class LoadedListener implements ResultCallback {
    final AppScreen owner;
    final AppScreen screen;

    LoadedListener(AppScreen owner, AppScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onResult(ResultProcessor result) {
        if (result.isSuccess()) {
            this.screen.onLoaded();
        }
    }
}
