/*
 * Receives navigation commands and passes each one, together with the text field, to the owning
 * page's handleNavigation. setFrame installs it on the navigation bar.
 */
package app.ui.controls;

import app.ui.input.Text;
import app.ui.input.TextHandler;

class TextCommandListener
implements TextHandler {
	final TextFieldControl owner;
	final Page target;
	final TextFieldControl textField;
	
	TextCommandListener(TextFieldControl owner, Page target, TextFieldControl textField)
	{
        this.owner = owner;
        this.target = target;
        this.textField = textField;
    }
	
	// Handle navigation command
	@Override
	public void onText(Text command)
	{
		target.handleNavigation(command, textField);
	}
}
