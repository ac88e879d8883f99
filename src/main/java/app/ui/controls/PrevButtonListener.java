package app.ui.controls;

import app.ui.input.ActionCallback;

/**
 * Reports a tap on the Prev label to the bar, which passes the control's key on to its listener.
 */
class PrevButtonListener implements ActionCallback {
    final NavigationBar target;
    final NavigationBar source;

    PrevButtonListener(NavigationBar navigationBar, NavigationBar navigationBar1) {
        source = navigationBar;
        target = navigationBar1;
    }

    @Override
    public void onAction(Control control) {
        target.notifyListener(control);
    }
}
