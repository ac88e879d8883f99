/*
 * A task that shows its fixed message through AppHelper.showMessage when executed.
 */
package app.ui.controls;

import app.ui.input.Task;
import app.ui.input.Text;

final class ShowMessageAction
implements Task {
	final Text message;
	
	ShowMessageAction(Text message)
	{
        this.message = message;
    }
	
	@Override
	public void execute() {
		AppHelper.showMessage(message);
	}
}
