/*
 * On each page event, scrolls the OrderPage's HORIZONTAL_SCROLL container, with animation, to the
 * index after the stored position; for example, position 2 gives index 3.
 */
package app.checkout;

import app.ui.controls.Container;
import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.input.Text;

class NextPageListener implements PageHandler {
    final OrderPage owner;
    final OrderPage screen;
    final int position;

    NextPageListener(OrderPage owner, OrderPage screen, int position) {
        this.owner = owner;
        this.screen = screen;
        this.position = position;
    }

    @Override
    public void onPage(PageContainer source) {
        ((Container) this.screen.getContainer(new Text("HORIZONTAL_SCROLL"))).scrollToIndex(this.position + 1, true);
    }
}
