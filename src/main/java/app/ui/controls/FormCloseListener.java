/*
 * When the text field event fires, it calls detachListener on the target area, ignoring the field.
 */
package app.ui.controls;

class FormCloseListener implements app.ui.input.TextFieldHandler {
  final TextArea source;
  final TextArea target;

  FormCloseListener(TextArea source, TextArea target) {
    this.source = source;
    this.target = target;
  }

  @Override
  public void onTextField(app.ui.input.TextField field) {
    this.target.detachListener();
  }
}
