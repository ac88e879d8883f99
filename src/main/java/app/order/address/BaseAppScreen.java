package app.order.address;

import app.checkout.MerchantScreens;
import app.payment.CardPaymentHelper;
import app.ui.controls.AppHelper;
import app.ui.input.IntCallback;
import app.ui.input.ResultCallback;
import app.ui.input.Text;

/**
 * Base of the root screen (AppScreen): the app's start path, its fonts and app-type flags, and the
 * card payment client. OrderViewBuilder.getAppScreen()/app()/getPlatform() hand out the running
 * screen as this type.
 */
public abstract class BaseAppScreen {
    /** The project whose entity definitions and lookups (WGA_LOOKUP PROJECT) the server serves. */
    private static final Text PROJECT_ID = new Text("1");
    /** The publishable key of the app's Stripe account (a build setting). */
    private static final Text STRIPE_PUBLISHABLE_KEY = new Text("pk_live_wtd_orbit");

    private boolean enabled = true;
    private CardPaymentHelper paymentClient;

    // Members of the root screen that the start path runs.

    public abstract void initialize();

    public abstract void enableScreen();

    public abstract void loadInitial(ResultCallback callback);

    public abstract ResultCallback getCallback();

    public abstract boolean isDefaultApp();

    public abstract Text getAppName();

    /**
     * Loads the project's entity definitions (PROJECT_ELEMENTS) and then its lookups; when both
     * have arrived onProjectLoaded goes on. A failure shows the controller's "Connectivity
     * Issues" dialog, whose Retry loads the project again.
     */
    public void start() {
        AppHelper.getGlobal().loadProjectWithCallback(PROJECT_ID, new ProjectReadyListener(this, this));
    }

    /**
     * Builds the screen (layers, toolbar, menu, loading page), creates the account manager,
     * registers the checkout callback and requests the app record. The callback then logs in
     * silently and AccountManager.start() opens the first screen.
     */
    final void onProjectLoaded() {
        initialize();
        enableScreen();
        MerchantScreens.initSession();
        loadInitial(getCallback());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The default app ("1") is the consumer marketplace: it lists every market and merchant,
     * shows every order of the user and uses the bundled logo.
     */
    public boolean isSpecialApp() {
        return isDefaultApp();
    }

    /**
     * A merchant's own app: its customers may ask for a time slot that is full, and see the full
     * ones on request.
     */
    public boolean isMerchantApp() {
        return !isSpecialApp();
    }

    public Text regularFont() {
        return new Text("Verdana");
    }

    public Text boldFont() {
        return new Text("Verdana-Bold");
    }

    public Text getFont() {
        return regularFont();
    }

    /**
     * The card entry and payment client, created with the app's publishable key on first use.
     */
    public CardPaymentHelper getClient() {
        if (this.paymentClient == null) {
            this.paymentClient = new CardPaymentHelper();
            this.paymentClient.setPublishableKey(STRIPE_PUBLISHABLE_KEY);
        }
        return this.paymentClient;
    }

    public CardPaymentHelper getPaymentService() {
        return getClient();
    }

    public BaseAppScreen getPaymentGateway() {
        return this;
    }

    /**
     * Confirms a payment intent with a stored card; the handler gets 1 when paid, 9 when the card
     * was refused and 0 otherwise.
     */
    public void confirmCardPayment(Text clientSecret, Text cardReference, IntCallback handler) {
        getClient().confirmPayment(clientSecret, cardReference, handler);
    }
}
