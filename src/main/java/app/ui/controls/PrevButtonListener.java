/*
 * Action callback for the Prev button: passes the pressed control to the target bar's
 * notifyListener, which reports its caption.
 */
package app.ui.controls;

import app.ui.input.ActionCallback;

class PrevButtonListener implements ActionCallback {
    final NavigationBar target;
    final NavigationBar source;

    PrevButtonListener(NavigationBar sourceBar, NavigationBar targetBar) {
        source = sourceBar;
        target = targetBar;
    }

    @Override
    public void onAction(Control control) {
        target.notifyListener(control);
    }
}
