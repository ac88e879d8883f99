/*
 * Scroll listener for a Container: on each scroll event it calls onChild with that container on
 * every listener in the container's listener list.
 */
package app.ui.controls;

class ChildrenNotifier implements app.ui.input.ItemsHandler {
  final Container source;
  final Container target;

  ChildrenNotifier(Container source, Container target) {
    this.source = source;
    this.target = target;
  }

  @Override
  public void onItems(app.ui.input.ScrollLayout scrollLayout) {
    for (app.ui.input.ChildListener listener : (Iterable<app.ui.input.ChildListener>)this.target.getListeners()) {
      listener.onChild(this.target);
    }
  }
}
