package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Forwards the merchant location result to OrderPage.loadServices for the target page.
 */
class LocationsLoadedCallback implements ResultCallback {
    final OrderPage outer;
    final OrderPage target;

    LocationsLoadedCallback(OrderPage outer, OrderPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor result) {
        this.target.loadServices(result);
    }
}
