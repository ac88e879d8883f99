package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Hands each result to PaymentMethodsScreen.deliverCardAdded for the target. No success check happens
 * here.
 */
class CardAddedCallback implements ResultCallback {
    final PaymentMethodsScreen outer;
    final PaymentMethodsScreen target;

    CardAddedCallback(PaymentMethodsScreen outer, PaymentMethodsScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor result) {
        PaymentMethodsScreen.deliverCardAdded(this.target, result);
    }
}
