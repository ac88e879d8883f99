package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Retry hook shown after a failed orders fetch; F2 calls reload, which checks login again first.
 */
class OrdersRefreshListener implements F2Handler {

    final OrdersPage owner;
    final OrdersPage orders;

    OrdersRefreshListener(final OrdersPage owner, final OrdersPage orders) {

        this.owner = owner;
        this.orders = orders;

    }

    @Override
    public void onF2(PageContainer container) {

        this.orders.reload();

    }

}
