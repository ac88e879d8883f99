// Stand-in for Stripe's Android SDK (not rebuilt: the real SDK is an AAR that needs its own
// resources and Stripe's servers). Nothing here talks to a server: a token is made locally from
// the card typed, and every payment confirmation is answered unpaid (RequiresPaymentMethod).
// Answers are delivered later on the main thread, as the real SDK's are.
package com.stripe.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    /** The request code with which a confirmation's result comes back to Activity.onActivityResult. */
    public static final int PAYMENT_REQUEST_CODE = 50000;

    /**
     * For tests only (package-private, so no app code can reach it): when true, confirmations are
     * answered Succeeded instead of RequiresPaymentMethod.
     */
    static boolean testPaid;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConfirmPaymentIntentParams pendingConfirmation;

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, ApiResultCallback<Token> callback) {
        if (!card.validateCard()) {
            mainHandler.post(() -> callback.onError(new IllegalArgumentException("Invalid card details")));
            return;
        }
        Token token = new Token("tok_" + UUID.randomUUID().toString().replace("-", ""), card);
        mainHandler.post(() -> callback.onSuccess(token));
    }

    /**
     * Remembers the confirmation and sends a result to the activity's onActivityResult with
     * PAYMENT_REQUEST_CODE; the activity passes it on to onPaymentResult. Where the system gives
     * no pending result (under a test runner), the test delivers that activity result itself.
     */
    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        pendingConfirmation = params;
        PendingIntent result = activity.createPendingResult(PAYMENT_REQUEST_CODE, new Intent(),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        if (result == null)
            return;
        try {
            result.send(Activity.RESULT_OK);
        } catch (PendingIntent.CanceledException e) {
            pendingConfirmation = null;
        }
    }

    /**
     * Answers for the last confirmation when requestCode is PAYMENT_REQUEST_CODE; returns false
     * (and calls nothing) for any other result.
     */
    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || pendingConfirmation == null)
            return false;
        pendingConfirmation = null;
        StripeIntent.Status status = testPaid ? StripeIntent.Status.Succeeded : StripeIntent.Status.RequiresPaymentMethod;
        PaymentIntentResult result = new PaymentIntentResult(() -> status);
        mainHandler.post(() -> callback.onSuccess(result));
        return true;
    }
}
