package app.ui.controls;

import app.ui.input.Task;
import app.ui.input.Text;
import app.ui.input.ViewContainer;

/**
 * Deferred action: calls showDialog on the target, passing key first, value second and the view
 * last.
 */
class SetValueAction implements Task {
    final AppController source;
    final AppController target;
    final Text key;
    final Text value;
    final ViewContainer view;

    SetValueAction(AppController source, AppController target, Text key, Text value, ViewContainer view)
    {
        this.source = source;
        this.target = target;
        this.key = key;
        this.value = value;
        this.view = view;
    }

    @Override
    public void execute() {
    	target.showDialog(key, value, view);    }
}
