package app.checkout;

import app.ui.input.Runnable2;

/**
 * Reloads the orders page when run.
 */
class OrderRefreshTask implements Runnable2 {
    final OrdersPage source;
    final OrdersPage page;
    
    OrderRefreshTask(OrdersPage source, OrdersPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void execute() {
        page.reload();
    }
}
