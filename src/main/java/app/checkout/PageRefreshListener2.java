package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.ContainerCompleteHandler;

/**
 * Opens the timeslot picker once the watched container has completed.
 */
class PageRefreshListener2 implements ContainerCompleteHandler {
    final OrderPage outer;
    final OrderPage target;

    PageRefreshListener2(OrderPage outer, OrderPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onComplete(PageContainer container) {
        this.target.openTimeslotPicker();
    }
}
