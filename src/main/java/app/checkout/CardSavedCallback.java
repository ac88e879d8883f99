/*
 * Adapts PaymentMethodsScreen to ResultCallback: each onResult call is handed, together with the
 * stored screen, to the static PaymentMethodsScreen.deliverCardSaved.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class CardSavedCallback implements ResultCallback {
    final PaymentMethodsScreen owner;
    final PaymentMethodsScreen screen;

    CardSavedCallback(PaymentMethodsScreen owner, PaymentMethodsScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onResult(ResultProcessor result) {
        PaymentMethodsScreen.deliverCardSaved(this.screen, result);
    }
}
