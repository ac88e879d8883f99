/*
 * A task that, when executed, dispatches the stored item list as an event on the stored element.
 */
package app.ui.controls;

class ItemsTask implements app.ui.input.Task {
  final LayoutContainer button;
  final Control element;
  final app.ui.input.SafeList items;

  ItemsTask(LayoutContainer button, Control element, app.ui.input.SafeList items) {
    this.button = button;
    this.element = element;
    this.items = items;
  }

  @Override
  public void execute() {
    this.element.dispatchEvent(this.items);
  }
}
