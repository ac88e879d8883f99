/*
 * Page handler that, when its page event fires, finds the target OrderPage's HORIZONTAL_SCROLL
 * container and scrolls it to index 1, passing true as the second argument.
 */
package app.checkout;

import app.ui.controls.Container;
import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.input.Text;

class HorizontalScrollListener implements PageHandler {
    final OrderPage outer;
    final OrderPage target;

    HorizontalScrollListener(OrderPage outer, OrderPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    /**
     * The cast requires the control named HORIZONTAL_SCROLL to be a Container; otherwise a
     * ClassCastException is thrown.
     */
    @Override
    public void onPage(PageContainer container) {
        ((Container) this.target.getContainer(new Text("HORIZONTAL_SCROLL"))).scrollToIndex(1, true);
    }
}
