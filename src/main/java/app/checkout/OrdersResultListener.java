/*
 * Forwards the orders fetch result to ordersPage.onOrdersLoaded, which renders on success and
 * shows a retry section on failure.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class OrdersResultListener implements ResultCallback {

    final OrdersPage owner;
    final OrdersPage ordersPage;

    OrdersResultListener(final OrdersPage owner, final OrdersPage ordersPage) {

        this.owner = owner;
        this.ordersPage = ordersPage;

    }

    @Override
    public void onResult(ResultProcessor result) {

        this.ordersPage.onOrdersLoaded(result);

    }

}
