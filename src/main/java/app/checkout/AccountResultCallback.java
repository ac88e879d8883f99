/*
 * Result callback bound to one OrderPage and one boolean, so a single class serves both flag
 * cases; each result is routed through the static OrderPage.deliverCardResponse.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Forwards the result, plus the flag fixed at construction, to OrderPage.deliverCardResponse.
 */
class AccountResultCallback implements ResultCallback {
    final OrderPage outer;
    final OrderPage target;
    /**
     * Chosen by the caller when the callback is created, and passed unchanged with every result
     * this instance receives.
     */
    final boolean flag;

    AccountResultCallback(OrderPage outer, OrderPage target, boolean flag) {
        super();
        this.outer = outer;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void onResult(ResultProcessor result) {
        OrderPage.deliverCardResponse(this.target, result, this.flag);
    }
}
