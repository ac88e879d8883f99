package app.ui.controls;

import app.ui.input.Runnable2;
import app.ui.input.Text;

/**
 * Deferred action: calls showSimpleDialog on the target, passing key first and value second.
 */
class SetValueAction implements Runnable2 {
    final AppController source;
    final AppController target;
    final Text key;
    final Text value;

    SetValueAction(AppController source, AppController target, Text key, Text value)
    {
        this.source = source;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    @Override
    public void execute() {
    	target.showSimpleDialog(key, value);    }
}
