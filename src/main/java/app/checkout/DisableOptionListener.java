/*
 * Select callback that sets the target screen's pending flag to false, whichever page is passed.
 */
package app.checkout;

import app.ui.controls.Page;
import app.ui.input.SelectCallback;

class DisableOptionListener implements SelectCallback {
    final AppScreen outer;
    final AppScreen target;

    DisableOptionListener(AppScreen outerScreen, AppScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void onSelect(Page page) {
        target.setPending(false);
    }
}
