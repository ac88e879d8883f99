/*
 * Result handler for a PaymentMethodsScreen. On success it puts a fetching message in the footer
 * and asks the settings object to reload cards, and PaymentsLoadedHandler finishes the refresh. On
 * failure the result goes to the shared error handler.
 */
package app.checkout;

import app.order.address.OrderViewBuilder;
import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;
import app.ui.input.Text;

class CardDeletedCallback implements ResultCallback {
    final PaymentMethodsScreen outer;
    final PaymentMethodsScreen target;

    CardDeletedCallback(PaymentMethodsScreen outer, PaymentMethodsScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor result) {
        if (result.isSuccess()) {
            this.target.setFooterText(new Text("Fetching payment methods..."));
            // The new handler keeps this callback so it can later reach target, clear the footer
            // set just above, and refresh the cards.
            MerchantScreens.getSettings().reloadCards(new PaymentsLoadedHandler(this));
        } else {
            OrderViewBuilder.handleErrorResponse(result);
        }
    }
}
