package app.ui.controls;

import app.ui.input.Runnable2;

/**
 * Deferred action: running it calls onViewportChanged on the target controller.
 */
class FormAction implements Runnable2 {
    final AppController source;
    final AppController target;

    FormAction(AppController source, AppController target)
    {
        this.source = source;
        this.target = target;
    }

    @Override
    public void execute() {
    	target.onViewportChanged();    }
}
