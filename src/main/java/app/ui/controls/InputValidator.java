/*
 * Decides whether a pending edit to a text field may go through. Line breaks are always refused.
 * Masked and currency fields are handed to the text field control, which rewrites the text itself.
 * Other fields are checked by input type and maximum length.
 */
package app.ui.controls;

import app.ui.input.Bounds;
import app.ui.input.FormatSettings;
import app.ui.input.Matcher;
import app.ui.input.Text;
import app.ui.input.TextField;

class InputValidator
implements Matcher {
	final TextFieldControl owner;
	final TextFieldControl textField;
	
	InputValidator(TextFieldControl owner, TextFieldControl textField)
	{
        this.owner = owner;
        this.textField = textField;
    }
	
	// Validate input for text field
	@Override
	public boolean matches(TextField field, Bounds range, Text input)
	{
		boolean result = true;
		if (input.contains(TextUtils.newline()))
			return false;
		FormField validationInfo = textField.getLayoutInfo();
		if (validationInfo != null) {
			if (validationInfo.hasMask()) {
				// The control has already applied the edit, so returning false rejects the
				// editor's own copy of it.
				textField.processEdit(field, range, input);
				return false;
			}
			if (validationInfo.getInputType() == FormField.InputType.VALIDATION_INPUT_CURRENCY) {
				textField.applyInput(field, range, input);
				return false;
			}
		}
		// Only integer, alphanumeric and length rules remain; any other input type passes unless
		// the length check fails.
		if (validationInfo != null) {
			if (validationInfo.getInputType() == FormField.InputType.VALIDATION_INPUT_INTEGER && input.length() != 0 && !TextUtils.isNumeric(input))
				result = false;
			if (validationInfo.getInputType() == FormField.InputType.VALIDATION_INPUT_ALPHA_NUMERIC && TextUtils.indexOfText(FormatSettings.current().getSeparator(), input) != -1)
				result = false;
			// range.height is the replaced length: with 8 characters, a maximum of 10 and 3 typed
			// over a 1-character selection, 8+3-1 = 10 is not greater than 10, so the edit is
			// allowed.
			if (validationInfo.hasMaxLength() && result && field.getText().length() + input.length() - range.height > validationInfo.getMaxLength())
				result = false;
		}
		return result;
	}
}
