/*
 * Calls toggle on the target app screen each time its control fires, whatever control is passed.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ToggleListener implements ActionCallback {
    final AppScreen outer;
    final AppScreen target;

    ToggleListener(AppScreen outerScreen, AppScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void onAction(Control control) {
        target.toggle();
    }
}
