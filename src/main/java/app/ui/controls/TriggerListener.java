/*
 * Deactivates target on every text-field event it receives, whichever field reported it, holding
 * the source and target controls it was built with.
 */
package app.ui.controls;

import app.ui.input.TextField;
import app.ui.input.TextFieldHandler;

class TriggerListener implements TextFieldHandler {

    final TextFieldControl source;
    final TextFieldControl target;

    TriggerListener(TextFieldControl source, TextFieldControl target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public void onTextField(TextField integerTextField) {
        target.deactivate();
    }
}
