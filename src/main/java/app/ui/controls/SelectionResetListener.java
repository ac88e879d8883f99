package app.ui.controls;

import app.ui.input.ActionCallback;

/**
 * Action callback that calls AppHelper.resetFocus whichever control fires it.
 */
class SelectionResetListener implements ActionCallback {
    final AppController target;

    SelectionResetListener(AppController target)
    {
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
    	AppHelper.resetFocus();    }
}
