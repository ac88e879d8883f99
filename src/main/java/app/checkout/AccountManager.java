/*
 * Keeps the signed-in user's session: the account row, its saved cards, the app-settings row and
 * the device registration. Login sends an account request built from the stored email and
 * password. handleLoginResult then calls startSession, which stores the returned user and loads
 * the cards, and the callback chain continues from there. A 401 answer and reset both clear the
 * credentials, the login data and the session fields, after sending any registered device row for
 * deletion. start records that the app has started and navigates to the first page.
 */
package app.checkout;

import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.controls.AppHelper;
import app.ui.controls.EntityView;
import app.ui.controls.ResultProcessor;
import app.ui.controls.TableEntity;
import app.ui.input.AppFacade;
import app.ui.input.ResultCallback;
import app.ui.input.Task;
import app.ui.input.SafeList;
import app.ui.input.Text;

public class AccountManager {
    /**
     * Holds the login request until startSession replaces it with the returned user. reset sets it
     * to null, and getUserAccountId and fetchCards need it to be non-null.
     */
    private TableEntity account;
    /**
     * Null before any load, while a card query is in flight and after reset. It is filled by
     * setCards, which CardsLoadedCallback calls on success.
     */
    private SafeList cards;
    /**
     * The device row returned by registerDeviceToken's request. unregisterDevice sends it back for
     * deletion.
     */
    private TableEntity storedAccount;
    /**
     * The userAccountApp row queried by fetchUserAccount, read back through getPendingRequest and
     * getPushSettings.
     */
    private TableEntity pendingRequest;
    private boolean started;
    private boolean loggedIn;

    public AccountManager() {
        this.started = false;
        this.loggedIn = false;
    }

    void setCards(SafeList cards) {
        this.cards = cards;
    }

    void checkResponse(ResultProcessor q) {
        q.isSuccess();
    }

    /**
     * Progress is hidden only when login showed it, that is when the call was not silent. On
     * success the first returned entity is taken as the user. A 401 clears the whole session. Any
     * other failure shows an error unless the call was silent.
     */
    final void handleLoginResult(ResultProcessor q, boolean silent, Task onDone) {
        if (!silent) {
            AppHelper.getGlobal().hideProgress();
        }

        if (q.isSuccess()) {
            TableEntity user = (TableEntity) q.getSentEntities().at(0);
            // onDone is wrapped in RetryAfterLogin, which runs it unchanged.
            this.startSession(user, new RetryAfterLogin(this, onDone));
        } else if (q.getStatusCode() == 401) {
            this.reset();
        } else if (!silent) {
            OrderViewBuilder.handleErrorResponse(q);
        }

    }

    void setLoggedIn(boolean state) {
        this.loggedIn = state;
    }

    /**
     * Keeps the first entity of a successful device registration answer. A failure leaves the
     * previous row in place.
     */
    final void loadUserData(ResultProcessor q) {
        if (q.isSuccess()) {
            SafeList entities = q.getSentEntities();
            this.storedAccount = (TableEntity) entities.at(0);
        }
    }

    /**
     * Sends the stored device row with its deleting flag set and an empty callback list. Nothing
     * happens when no device was registered.
     */
    private void unregisterDevice() {
        if (this.storedAccount != null) {
            this.storedAccount.setDeleting(true);
            EntityView accessManager = new EntityView();
            accessManager.bindAlternateSingle(this.storedAccount, new SafeList());
        }

    }

    /**
     * Queries the user's row for this app by USER_ACCOUNT_ID and APP_ID. The request object itself
     * stays in pendingRequest, and UserAccountCheckCallback receives the answer. account must be
     * non-null.
     */
    final void fetchUserAccount() {
        UserAccountCheckCallback handler = new UserAccountCheckCallback(this, this);
        this.pendingRequest = ModelRegistry.userAccountApp();
        this.pendingRequest.setForeignKeyValue(this.getUserAccountId(), new Text("USER_ACCOUNT_ID"));
        this.pendingRequest.setForeignKeyValue(MerchantScreens.getAppState().getAppId(), new Text("APP_ID"));
        EntityView controller = new EntityView();
        controller.bindEntity(this.pendingRequest, handler);
    }

    final void registerDeviceToken() {
        Text tokenInfo = AppHelper.getGlobal().getDeviceToken();
        if (tokenInfo != null) {
            DeviceRegisteredCallback recorder = new DeviceRegisteredCallback(this, this);
            SafeList callbacks = new SafeList();
            callbacks.append(recorder);
            TableEntity device = ModelRegistry.userAccountDevice();
            device.setForeignKeyValue(this.getUserAccountId(), new Text("USER_ACCOUNT_ID"));
            device.setForeignKeyValue(MerchantScreens.getAppState().getAppId(), new Text("APP_ID"));
            device.setForeignKeyValue(tokenInfo, new Text("DEVICE_TOKEN"));

            if (AppFacade.isDisabled()) {
                device.setForeignKeyValue(new Text("I"), new Text("PLATFORM"));
            } else if (AppFacade.isAvailable()) {
                device.setForeignKeyValue(new Text("A"), new Text("PLATFORM"));
            }

            EntityView controller = new EntityView();
            controller.bindAlternateSingle(device, callbacks);
        }
    }

    public SafeList getCardList() {
        return this.cards;
    }

    /**
     * The user's saved cards, as the last card query returned them.
     */
    public SafeList getCards() {
        return getCardList();
    }

    /**
     * The first of the user's saved cards, or null when none are loaded.
     */
    public TableEntity getDefaultCard() {
        if (this.cards == null || this.cards.count() == 0) {
            return null;
        }
        return (TableEntity) this.cards.at(0);
    }

    /**
     * Reloads the user's cards (the card query of fetchCards); next runs after a successful load.
     */
    public void reloadCards(ResultCallback next) {
        fetchCards(next);
    }

    /**
     * Clears the card list first; CardsLoadedCallback refills it only on success. account must be
     * non-null. The query selects the user's cards whose DELETED_YN is "N".
     */
    public void fetchCards(ResultCallback next) {
        this.cards = null;
        TableEntity cardQuery = ModelRegistry.card();
        cardQuery.setForeignKeyValue(this.account.getValue(new Text("USER_ACCOUNT_ID")), new Text("USER_ACCOUNT_ID"));
        cardQuery.setForeignKeyValue(new Text("N"), new Text("DELETED_YN"));
        CardsLoadedCallback cardsCallback = new CardsLoadedCallback(this, this, next);
        SafeList callbacks = new SafeList();
        callbacks.append(cardsCallback);
        EntityView controller = new EntityView();
        controller.bindSingle(cardQuery, callbacks);
    }

    /**
     * Replaces the login request with the returned user and loads its cards.
     * SessionStartedCallback runs only after a successful card load, because CardsLoadedCallback
     * stops on failure.
     */
    public void startSession(TableEntity user, Task onDone) {
        this.account = user;
        this.fetchCards(new SessionStartedCallback(this, this, onDone));
    }

    /**
     * Does nothing while loggedIn is set, or when either stored credential is null. This method
     * never sets loggedIn itself.
     */
    public void login(boolean silent, Task onDone) {
        if (!this.loggedIn) {
            Text email = OrderViewBuilder.getLoginEmail();
            if (email != null) {
                Text password = OrderViewBuilder.getLoginPassword();
                if (password != null) {
                    if (!silent) {
                        AppHelper.getGlobal().showProgress();
                    }

                    AppHelper.getGlobal().setCredentials(email, password);
                    // the login request is kept as the account until the session starts
                    this.account = ModelRegistry.userAccount();
                    this.account.setForeignKeyValue(email, new Text("EMAIL_ADDRESS"));
                    this.account.setForeignKeyValue(password, new Text("PASSWORD"));
                    EntityView controller = new EntityView();
                    controller.bindEntity(this.account, new AccountLoginCallback(this, this, silent, onDone));
                }
            }
        }
    }

    public TableEntity getAccountData() {
        return null;
    }

    public TableEntity getPendingRequest() {
        return this.pendingRequest;
    }

    /**
     * The userAccountApp row (PUSH_NOTIFICATIONS_YN) loaded when the session started.
     */
    public TableEntity getPushSettings() {
        return getPendingRequest();
    }

    public TableEntity getAccount() {
        return this.account;
    }

    /**
     * account must be non-null, so this cannot be called after reset or before login.
     */
    public Text getUserAccountId() {
        return this.account.getValue(new Text("USER_ACCOUNT_ID"));
    }

    public boolean isSignedIn() {
        return this.loggedIn;
    }

    /**
     * True from the end of a successful login (transition) until reset.
     */
    public boolean isLoggedIn() {
        return isSignedIn();
    }

    public boolean isStarted() {
        return this.started;
    }

    /**
     * Enables the side menu only on small screens, then chooses the first page from the view
     * parameter.
     */
    public void start() {
        this.started = true;

        MerchantScreens.getAppState().updateLayout();
        MerchantScreens.getAppState().getToolbar().setSideMenuEnabled(MerchantScreens.isSmallScreen());

        Text startState = AppFacade.getParameter(new Text("view"));
        BaseOrderPage page;
        // A view of 1 or 2 goes straight to ordering. If LOCATION_COUNT is "1", an OrderPage opens
        // with the view value as its pending status; otherwise the merchant list opens. Any other
        // value, or no value, opens HomeScreen.
        if (startState != null && (new Text("1").matches(startState) || new Text("2").matches(startState))) {
            TableEntity merchant = MerchantScreens.getAppState().getRequest();
            if (new Text("1").matches(merchant.getValue(new Text("LOCATION_COUNT")))) {
                OrderPage orderPage = new OrderPage();
                orderPage.setAppRecord(merchant);
                orderPage.setPendingStatus(startState);
                MerchantScreens.getAppState().navigateTo(orderPage);
                return;
            }

            MerchantListScreen merchantList = new MerchantListScreen();
            page = merchantList;
            merchantList.setMerchant(merchant);
        } else {
            page = new HomeScreen();
        }

        MerchantScreens.getAppState().navigateTo(page);
    }

    /**
     * storedAccount and started are not cleared here.
     */
    public void reset() {
        this.unregisterDevice();
        // The API credentials go last, after the device row was deleted with them.
        AppHelper.getGlobal().setAuthCredentials(null, null);
        OrderViewBuilder.clearLoginData();
        this.account = null;
        this.pendingRequest = null;
        this.cards = null;
        this.loggedIn = false;
    }

    /**
     * Whether a session with its cards is there, i.e. the user is logged in.
     */
    public boolean hasCards() {
        return isLoggedIn();
    }

    /**
     * Ends the session (log out).
     */
    public void refresh() {
        reset();
    }

    public boolean isReady() {
        return isStarted();
    }
}
