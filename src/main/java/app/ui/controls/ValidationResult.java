/*
 * Outcome of FormField.validate. A new result starts valid with an empty message; validate sets it
 * invalid and stores the first failing rule's message. field refers back to the FormField that
 * produced the result.
 */
package app.ui.controls;

import app.ui.input.Text;

public class ValidationResult {
    private boolean valid;
    private Text message;
    private FormField field;

    public Text getMessage() {
        return message;
    }

    public void setMessage(Text message) {
        this.message = message;
    }

    public void setField(FormField field) {
        this.field = field;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public FormField getField() {
        return field;
    }

    public ValidationResult()
    {
        valid = true;
        message = new Text("");
    }

    public boolean isValid() {
        return valid;
    }
}
