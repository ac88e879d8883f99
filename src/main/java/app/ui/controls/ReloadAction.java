/*
 * A Task that, when executed, makes the target controller show its connection error.
 */
package app.ui.controls;

import app.ui.input.Task;

class ReloadAction implements Task {
    final AppController source;
    final AppController target;

    ReloadAction(AppController source, AppController target)
    {
        this.source = source;
        this.target = target;
    }

    @Override
    public void execute() {
        target.showConnectionError();
    }
}
