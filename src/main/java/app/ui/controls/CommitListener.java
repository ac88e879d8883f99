/*
 * Reacts to a text-field event by telling the target control it was built with to finish editing;
 * a source control is also kept.
 */
package app.ui.controls;

import app.ui.input.TextField;
import app.ui.input.TextFieldHandler;

class CommitListener implements TextFieldHandler {

  final TextFieldControl source;
  final TextFieldControl target;

  CommitListener(TextFieldControl source, TextFieldControl target) {
    this.source = source;
    this.target = target;
  }

  @Override
  public void onTextField(TextField field) {
    target.finishEditing();
  }
}
