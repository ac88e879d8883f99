/*
 * Action for the "Next >" label, which makes orders step pageIndex up by one and reload.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class OrdersNextPageListener implements ActionCallback {
    
    final OrdersPage owner;
    final OrdersPage orders;

    OrdersNextPageListener(final OrdersPage owner, final OrdersPage orders) {

        this.owner = owner;
        this.orders = orders;

    }

    @Override
    public void onAction(Control control) {

        this.orders.nextPage();

    }

}
