/*
 * Routes a product load result to the static OrderPage.deliverProducts for the page kept in
 * target; since no success check happens here, deliverProducts receives failed results as well.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Forwards every result unchanged to OrderPage.deliverProducts for the target page.
 */
class ProductsLoadedCallback implements ResultCallback {
    final OrderPage outer;
    final OrderPage target;

    ProductsLoadedCallback(OrderPage outer, OrderPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor result) {
        OrderPage.deliverProducts(this.target, result);
    }
}
