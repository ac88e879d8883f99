/*
 * A task whose execute call makes the target controller navigate back.
 */
package app.ui.controls;

import app.ui.input.Task;

class DispatchAction
implements Task {
	final AppController owner;
	final AppController target;
	
	DispatchAction(AppController owner, AppController target)
	{
        this.owner = owner;
        this.target = target;
    }
	
	@Override
	public void execute()
	{
		target.navigateBack();
	}
}
