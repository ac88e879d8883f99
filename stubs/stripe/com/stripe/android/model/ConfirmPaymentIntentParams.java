// Stand-in for Stripe's Android SDK (not rebuilt: the real SDK is an AAR that needs its own
// resources and Stripe's servers). Holds what a payment confirmation names; the stand-in sends
// it nowhere and answers every confirmation unpaid.
package com.stripe.android.model;

public class ConfirmPaymentIntentParams {
    private final String paymentMethodId;
    private final String clientSecret;

    private ConfirmPaymentIntentParams(String paymentMethodId, String clientSecret) {
        this.paymentMethodId = paymentMethodId;
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret) {
        return new ConfirmPaymentIntentParams(paymentMethodId, clientSecret);
    }
}
