/*
 * Maps the outcome of a Stripe payment confirmation onto integer codes for the helper's
 * pendingCallback. A succeeded intent gives 1, an intent that needs a new payment method or a
 * failed request gives 9, and any other status gives 0.
 */
package app.payment;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.model.StripeIntent;

class PaymentResultCallback implements ApiResultCallback<PaymentIntentResult> {
    final CardPaymentHelper helper;

    PaymentResultCallback(CardPaymentHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(PaymentIntentResult result) {
        StripeIntent.Status status = result.getIntent().getStatus();
        if(status == StripeIntent.Status.Succeeded)
            helper.pendingCallback.accept(1);
        else if(StripeIntent.Status.RequiresPaymentMethod == status)
            helper.pendingCallback.accept(9);
        else
            helper.pendingCallback.accept(0);
    }

    @Override
    public void onError(Exception error) {
        helper.pendingCallback.accept(9);
    }
}
