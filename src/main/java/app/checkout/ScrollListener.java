/*
 * On a page event, finds the target page's HORIZONTAL_SCROLL container and scrolls it to index 2
 * with the flag set to true.
 */
package app.checkout;

import app.ui.controls.Container;
import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.input.Text;

class ScrollListener implements PageHandler {
    final OrderPage outer;
    final OrderPage target;

    ScrollListener(OrderPage outerPage, OrderPage targetPage) {
        outer = outerPage;
        target = targetPage;
    }

    @Override
    public void onPage(PageContainer container) {
        Container scroll = (Container) target.getContainer(new Text("HORIZONTAL_SCROLL"));
        scroll.scrollToIndex(2, true);
    }
}
