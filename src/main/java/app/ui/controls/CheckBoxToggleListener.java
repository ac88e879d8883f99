/*
 * Change listener that toggles its target checkbox on every action, whichever control fired it.
 */
package app.ui.controls;

class CheckBoxToggleListener implements app.ui.input.ActionCallback {
  final CheckBox source;
  final CheckBox target;

  CheckBoxToggleListener(CheckBox source, CheckBox target) {
    this.source = source;
    this.target = target;
  }

  @Override
  public void onAction(Control control) {
    this.target.toggle();
  }
}
