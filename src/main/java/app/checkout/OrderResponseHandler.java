/*
 * Passes the result of an order request, success or failure, unchanged to the order page's
 * handleOrderResponse.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class OrderResponseHandler implements ResultCallback {
    final OrderPage outer;
    final OrderPage screen;

    OrderResponseHandler(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onResult(ResultProcessor q) {
        screen.handleOrderResponse(q);
    }
}
