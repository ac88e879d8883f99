/*
 * Action callback for the Close button: passes the pressed control to the target bar's
 * notifyListener, which reports its caption.
 */
package app.ui.controls;

import app.ui.input.ActionCallback;

class CloseButtonListener implements ActionCallback {
    final NavigationBar target;
    final NavigationBar source;

    CloseButtonListener(NavigationBar sourceBar, NavigationBar targetBar) {
        source = sourceBar;
        target = targetBar;
    }

    @Override
    public void onAction(Control control) {
        target.notifyListener(control);
    }
}
