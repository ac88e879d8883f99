package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class ProductLinesLoadedCallback implements ResultCallback {
    final OrderSummaryPage outer;
    final OrderSummaryPage target;

    ProductLinesLoadedCallback(OrderSummaryPage outer, OrderSummaryPage target) {
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor result) {
        // On success the response is stored before the layout is built. Any failure falls back to
        // showRetrySection.
        if (result.isSuccess()) {
            this.target.applyActuals(result.getSentEntities());
            this.target.buildOrderTable();
        } else {
            this.target.showRetrySection();
        }

    }
}
