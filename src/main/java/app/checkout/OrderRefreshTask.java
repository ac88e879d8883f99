/*
 * Task that, when executed, reloads the orders page it was constructed with.
 */
package app.checkout;

import app.ui.input.Task;

class OrderRefreshTask implements Task {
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
