package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.ContainerCompleteHandler;

/**
 * Opens the main order page once the watched container completes.
 */
class ShowPageListener implements ContainerCompleteHandler {
    final OrderPage outer;
    final OrderPage target;

    ShowPageListener(OrderPage outer, OrderPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onComplete(PageContainer container) {
        this.target.showMainPage();
    }
}
