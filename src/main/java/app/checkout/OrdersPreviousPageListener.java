/*
 * Action for the "< Previous" label, which makes orders step pageIndex down by one and reload.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class OrdersPreviousPageListener implements ActionCallback {
    final OrdersPage owner;
    final OrdersPage orders;

    OrdersPreviousPageListener(final OrdersPage owner, final OrdersPage orders) {
        this.owner = owner;
        this.orders = orders;
    }

    @Override
    public void onAction(Control control) {

        this.orders.previousPage();

    }

}
