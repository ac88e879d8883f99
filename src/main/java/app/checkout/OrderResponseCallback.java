/*
 * Routes the reply of an order request to OrderPage.handleOrderResponse for the target page.
 */
package app.checkout;

import app.ui.input.ResultCallback;
import app.ui.controls.ResultProcessor;

class OrderResponseCallback implements ResultCallback {
    final OrderPage outer;
    final OrderPage target;

    OrderResponseCallback(OrderPage outerPage, OrderPage targetPage) {
        outer = outerPage;
        target = targetPage;
    }

    @Override
    public void onResult(ResultProcessor result) {
        // The static handler is given target, the second constructor argument, as the page that
        // handles the reply.
        OrderPage.handleOrderResponse(target, result);
    }
}
