/*
 * Wraps the Stripe Android SDK for card payments. attachTo puts a multiline card-entry widget into
 * a container. submit checks the widget's fields and hands the card to createToken, which reports
 * a token or an error text to an ItemHandler through TokenCallback. confirmPayment stores its
 * IntCallback in pendingCallback before it starts confirmation, and onPaymentResult later passes
 * the SDK result to PaymentResultCallback, which reads that field. createToken and confirmPayment
 * use the Stripe client directly, so setPublishableKey must run before either; onPaymentResult
 * does nothing until then.
 */
package app.payment;

import android.content.Intent;
import android.widget.FrameLayout;

import app.ui.input.AppFacade;
import app.ui.input.IntCallback;
import app.ui.input.ItemHandler;
import app.ui.input.Dictionary;
import app.ui.input.Marker;
import app.ui.input.Text;
import app.ui.input.ViewContainer;

import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.view.CardMultilineWidget;

public class CardPaymentHelper {
    private Stripe stripe;
    private CardMultilineWidget cardWidget;
    private Text publishableKey;
    /**
     * Package-visible so that PaymentResultCallback can reach it. Only the latest handler is kept,
     * so a second confirmPayment made before the first result arrives replaces the first handler.
     */
    IntCallback pendingCallback;

    public void clearCard() {
        if (cardWidget != null)
            cardWidget.clear();
    }

    public void onPaymentResult(int requestCode, Intent data) {
        if (stripe != null) {
            // Each result gets a new PaymentResultCallback bound to this helper, so the callback
            // that reacts is whatever pendingCallback holds at that moment.
            stripe.onPaymentResult(requestCode, data, new PaymentResultCallback(this));
        }
    }

    public void setPublishableKey(Text key) {
        publishableKey = key;
        // The Stripe client is rebuilt on every call, with the value of AppFacade.getSettings() as
        // its first constructor argument.
        stripe = new Stripe(AppFacade.getSettings(), publishableKey.getValue());
    }

    public void createToken(Text number, int expMonth, int expYear, Text cvc, ItemHandler handler) {
        Card card = Card.create(number.getValue(), expMonth, expYear, cvc.getValue());

        // The card is checked locally first. On failure the handler gets an empty Dictionary with
        // the error text, and no request is sent to Stripe.
        if (!card.validateCard()) {
            handler.onItem(new Dictionary(), new Text("Invalid card details"));
        } else {
            stripe.createToken(card, new TokenCallback(this, handler));
        }

    }

    public void confirmPayment(Text clientSecret, Text paymentMethodId, IntCallback handler) {
        // The handler is stored before the call because the outcome comes back later through
        // onPaymentResult, not from this method.
        pendingCallback = handler;
        ConfirmPaymentIntentParams paymentIntentParams = ConfirmPaymentIntentParams
                .createWithPaymentMethodId(paymentMethodId.getValue(), clientSecret.getValue());

        // The confirmation result is not returned here; it reaches pendingCallback through
        // onPaymentResult and PaymentResultCallback.
        stripe.confirmPayment(AppFacade.getSettings(), paymentIntentParams);
    }

    /**
     * Each call builds a new widget that fills the container's content view and replaces the
     * cardWidget reference that clearCard and submit use.
     */
    public void attachTo(ViewContainer container, Marker next) {
        cardWidget = new CardMultilineWidget(AppFacade.getSettings());
        cardWidget.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cardWidget.setPadding(0, 0, 0, 0);
        container.getContentView().addView(cardWidget);
    }

    public void submit(ItemHandler handler) {
        // When the fields are invalid, the widget is cleared and the handler gets the same
        // "Invalid card details" error that createToken reports.
        if (cardWidget.validateAllFields()) {
            // Get the card details entered by the user
            Card card = cardWidget.getCard();
            // The widget's card is rewrapped as Text values and sent through createToken, where
            // Card.validateCard checks it a second time.
            createToken(new Text(card.getNumber()), card.getExpMonth(), card.getExpYear(), new Text(card.getCvc()), handler);

        } else {
            cardWidget.clear();
            handler.onItem(new Dictionary(), new Text("Invalid card details"));
        }
    }

    /** Height (logical units) the card widget needs to show all its fields. */
    public float getWidgetHeight() {
        // Measures a widget that is never attached, so the height is known before attachTo runs.
        // UNSPECIFIED lets it take its natural height, which fromPixels turns into logical units.
        CardMultilineWidget widget = new CardMultilineWidget(AppFacade.getSettings());
        int unspecified = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        widget.measure(unspecified, unspecified);
        return AppFacade.fromPixels(widget.getMeasuredHeight());
    }

    /**
     * Both fetch overloads simply forward, one to attachTo and the other to submit.
     */
    public void fetch(ViewContainer container, Marker next) {
        attachTo(container, next);
    }

    public void fetch(ItemHandler handler) {
        submit(handler);
    }
}
