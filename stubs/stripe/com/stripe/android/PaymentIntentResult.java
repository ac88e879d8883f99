// Stand-in for Stripe's Android SDK (not rebuilt: the real SDK is an AAR that needs its own
// resources and Stripe's servers). The outcome of a payment confirmation, which the stand-in's
// Stripe makes; it holds the intent with its status (unpaid unless a test has switched it).
package com.stripe.android;

import com.stripe.android.model.StripeIntent;

public class PaymentIntentResult {
    private final StripeIntent intent;

    PaymentIntentResult(StripeIntent intent) {
        this.intent = intent;
    }

    public StripeIntent getIntent() {
        return intent;
    }
}
