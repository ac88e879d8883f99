package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Retry hook shown after a failed orders fetch; onPage calls reload, which checks login again first.
 */
class OrdersRefreshListener implements PageHandler {

    final OrdersPage owner;
    final OrdersPage orders;

    OrdersRefreshListener(final OrdersPage owner, final OrdersPage orders) {

        this.owner = owner;
        this.orders = orders;

    }

    @Override
    public void onPage(PageContainer container) {

        this.orders.reload();

    }

}
