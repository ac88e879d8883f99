/*
 * Carries a ResultCallback across a lookup: onResult passes the result, the target screen and the
 * saved callback to AppScreen.deliverAppLookup.
 */
package app.checkout;

import app.ui.input.ResultCallback;
import app.ui.controls.ResultProcessor;

class AppLookupListener implements ResultCallback {
    final AppScreen outer;
    final AppScreen target;
    final ResultCallback callback;

    AppLookupListener(AppScreen outerScreen, AppScreen targetScreen, ResultCallback resultCallback) {
        outer = outerScreen;
        target = targetScreen;
        callback = resultCallback;
    }

    @Override
    public void onResult(ResultProcessor result) {
        AppScreen.deliverAppLookup(target, result, callback);
    }
}
