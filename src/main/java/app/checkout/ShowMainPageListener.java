/*
 * Page handler that, when its page event fires, tells the target OrderPage to show its main page;
 * the container argument is not read.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class ShowMainPageListener implements PageHandler {
    final OrderPage outer;
    final OrderPage target;

    ShowMainPageListener(OrderPage outer, OrderPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onPage(PageContainer container) {
        this.target.showMainPage();
    }
}
