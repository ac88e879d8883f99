/*
 * Second stage after CardDeletedCallback: when the card reload answers, it clears the footer text
 * that callback set. On success it refreshes the target's cards; failures go to the shared error
 * handler.
 */
package app.checkout;

import app.order.address.OrderViewBuilder;
import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class PaymentsLoadedHandler implements ResultCallback {
    final CardDeletedCallback handler;

    PaymentsLoadedHandler(CardDeletedCallback handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onResult(ResultProcessor result) {
        // Clearing comes first, so the fetching message is removed whether or not the reload
        // succeeded.
        this.handler.target.clearFooter();
        if (result.isSuccess()) {
            this.handler.target.refreshCards();
        } else {
            OrderViewBuilder.handleErrorResponse(result);
        }
    }
}
