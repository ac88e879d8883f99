package app.ui.controls;

import app.ui.input.Runnable2;

/**
 * Deferred action that shows the target controller's connection error.
 */
class ReloadAction implements Runnable2 {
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
