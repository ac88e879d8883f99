package app.ui.controls;

import app.ui.input.ActionCallback;

/**
 * Action callback that calls AppHelper.exitApp whichever control fires it.
 */
class ExitListener implements ActionCallback {
    final AppController target;

    ExitListener(AppController target)
    {
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
    	AppHelper.exitApp();    }
}
