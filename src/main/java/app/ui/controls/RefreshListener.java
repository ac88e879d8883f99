/*
 * When its action fires, reloads the target controller's project using the controller's current
 * project id; the control is not used.
 */
package app.ui.controls;

import app.ui.input.ActionCallback;

class RefreshListener implements ActionCallback {
    final AppController source;
    final AppController target;

    RefreshListener(AppController source, AppController target)
    {
        this.source = source;
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
        target.loadProject(target.getProjectId());
    }
}
