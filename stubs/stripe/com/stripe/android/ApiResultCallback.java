// Stand-in for Stripe's Android SDK (not rebuilt: the real SDK is an AAR that needs its own
// resources and Stripe's servers). The callback through which the stand-in's Stripe answers.
package com.stripe.android;

public interface ApiResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
