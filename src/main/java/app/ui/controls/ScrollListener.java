/*
 * Forwards each views event to the text field's setFrame, which moves the layout when the keyboard
 * frame changes.
 */
package app.ui.controls;

import app.ui.input.ViewState;
import app.ui.input.ViewsHandler;

class ScrollListener
implements ViewsHandler {
	final TextFieldControl owner;
	final TextFieldControl textField;
	
	ScrollListener(TextFieldControl owner, TextFieldControl textField)
	{
        this.owner = owner;
        this.textField = textField;
    }
	
	// Handle scroll event
	@Override
	public void onViews(ViewState frame)
	{
		textField.setFrame(frame);
	}
}
