package app.ui.controls;

import app.ui.input.TextField;
import app.ui.input.TextFieldListener;

class CommitListener implements TextFieldListener {

  final TextFieldControl source;
  final TextFieldControl target;

  CommitListener(TextFieldControl source, TextFieldControl target) {
    this.source = source;
    this.target = target;
  }

  @Override
  public void handle(TextField field) {
    target.finishEditing();
  }
}
