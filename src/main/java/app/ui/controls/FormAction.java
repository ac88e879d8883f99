/*
 * A Task that, when executed, tells the target controller its viewport changed.
 */
package app.ui.controls;

import app.ui.input.Task;

class FormAction implements Task {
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
