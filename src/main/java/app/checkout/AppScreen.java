/*
 * Top-level screen controller. It loads the app record, applies its branding, lays out the
 * toolbar, menu and page stack, and posts usage and device records. Startup runs loadInitial,
 * which may first look the app up by name, and then submitAppRequest, whose LoadedListener calls
 * onLoaded to set the theme and the booking flag. initialize builds the layers and shows a
 * LoadingScreen; enableScreen later creates the account manager and lays everything out again. The
 * pending and menuOpen flags gate the menu toggles in relayout and closeMenu, and only setPending
 * clears pending. fetchView keeps fetched entities in requestCache by key and tracks the pages
 * awaiting a fetch in pendingViews.
 */
package app.checkout;

import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.order.address.BaseAppScreen;
import app.ui.controls.AbstractControl;
import app.ui.controls.AppController;
import app.ui.controls.AppHelper;
import app.ui.controls.NumberUtils;
import app.ui.controls.EntityView;
import app.ui.controls.ImageControl;
import app.ui.controls.Strings;
import app.ui.controls.Page;
import app.ui.controls.PageStack;
import app.ui.controls.StringUtils;
import app.ui.controls.ResultProcessor;
import app.ui.controls.TableEntity;
import app.ui.controls.ThemeStyle;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.PairPlainHandler;
import app.ui.input.Point2D;
import app.ui.input.ViewState;
import app.ui.input.ResultCallback;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.ui.input.ViewContainer;

public class AppScreen extends BaseAppScreen {
    /**
     * Entities fetched by fetchView, keyed by the caller's key; filled by cacheEntity and emptied
     * only by clearCaches.
     */
    private Dictionary requestCache;
    /**
     * Pages with a fetchView request in flight: appended before each fetch and removed in
     * onEntityLoaded whether or not the fetch succeeded.
     */
    private SafeList pendingViews;
    /**
     * Set true by both openMenu and hideMenu and cleared only through setPending; while it is
     * true, relayout and closeMenu ignore requests.
     */
    private boolean pending;
    private boolean paused;
    private AccountManager accountManager;
    private NotificationSettings notificationSettings;
    private HeaderBar toolbar;
    private MenuScreen mainPanel;
    private ViewContainer rootLayout;
    private ImageControl backgroundLayer;
    private ImageControl contentLayer;
    /**
     * True between openMenu and hideMenu; updateLayout, popView, toggleMenu and closeMenu branch
     * on it.
     */
    private boolean menuOpen;
    // True on small screens, where the menu is a side column opened from the toolbar.
    private boolean smallScreen;
    private PageStack viewStack;
    /**
     * Set by enableScreen; sendDeviceToken does nothing before then.
     */
    private boolean started;
    private AppBranding theme;
    /**
     * App record built by submitAppRequest; onLoaded reads its branding and booking URL, and
     * getRequest, getEntity and getDefaultBooking all return it.
     */
    private TableEntity appRequest;
    private Text appId;
    /**
     * Set just before the device record is bound and never cleared here, so the token is posted at
     * most once per screen.
     */
    private boolean tokenSent;
    private AbstractControl backdrop;
    /**
     * First set from the config in loadConfig, then overwritten in onLoaded from whether the app
     * record has a booking URL; the font overrides and isOrderingEnabled read it.
     */
    private boolean bookingEnabled;
    private ResultCallback callback;

    public AppScreen() {
        setEnabled(false);
        // Runs before the other fields are created; it sets only appId and bookingEnabled, and
        // neither depends on them.
        loadConfig();
        this.pendingViews = new SafeList<>();
        this.theme = new AppBranding();
        this.notificationSettings = new NotificationSettings();
        this.requestCache = new Dictionary<>();
        this.mainPanel = new MenuScreen();
        this.mainPanel.setHideListener(new HideOnEventListener(this, this));
        this.mainPanel.setDisableListener(new DisableOptionListener(this, this));
        this.backdrop = new AbstractControl();
        this.backdrop.setBackgroundColor(ColorValue.fromRgba(0.84313726f, 0.84313726f, 0.84313726f, 0.2f));
        this.backdrop.addChangeListener(new ToggleListener(this, this));
        this.toolbar = new HeaderBar();
        this.contentLayer = new ImageControl();
        this.viewStack = new PageStack();
        this.viewStack.addListener(new StackRefreshListener(this, this));
        AppHelper.getGlobal().setFallbackAction(new BackPressedTask(this, this));
    }

    final void onLoaded() {
        // Reached once the app record has loaded successfully (see LoadedListener), so appRequest
        // is set here.
        this.theme = AppBranding.fromProfile(this.appRequest);
        // An empty BOOKING_URL turns booking off even if the config turned it on.
        if (this.appRequest.getValue(new Text("BOOKING_URL")).length() > 0) {
            this.bookingEnabled = true;
        } else {
            this.bookingEnabled = false;
        }
        // Posts an OPEN usage record with empty data, tagged with the appId the record was fetched
        // for.
        sendAction(new Text("OPEN"), new Text(""));
        this.mainPanel.disposeLayout();
    }

    private void hideMenu() {
        // Leaves pending set, so relayout cannot reopen the menu and closeMenu is ignored until
        // setPending(false) is called.
        this.pending = true;
        this.menuOpen = false;
        this.mainPanel.clear();
        // The backdrop is detached even when it was never attached, as on large screens, where
        // openMenu(false) skips it.
        this.backdrop.detach();
    }

    private void loadConfig() {
        // Restricted mode skips the config, which leaves appId unset until loadInitial or
        // requestApp sets it to 1.
        if (!AppFacade.isRestricted()) {
            Dictionary config = Strings.toValue(StringUtils.normalize(new Text("WTDAppConfig.json")));
            setAppId((Text) config.valueFor(new Text("app_id")));
            // Booking is on only when booking_url_yn equals Y; any other value turns it off.
            this.bookingEnabled = new Text("Y").equalsText((Text) config.valueFor(new Text("booking_url_yn")));
        }
    }

    final void refreshView() {
        // The back button shows only when a page lies under the top one; an empty stack exits the
        // app.
        int count = this.viewStack.size();
        this.toolbar.setBackVisible(count > 1);
        if (count < 1) {
            AppHelper.exitApp();
            return;
        }
        this.toolbar.disposeLayout();
        AppBranding branding;
        // An order page on top supplies the branding, which goes to the menu, the toolbar,
        // MerchantScreens and this.theme, so the theme getters later reflect that page.
        if (BaseOrderPage.class.isInstance(this.viewStack.peek())) {
            BaseOrderPage orderPage = (BaseOrderPage) this.viewStack.peek();
            branding = orderPage.getBranding();
            this.mainPanel.setBranding(branding);
            this.toolbar.setHeaderData(branding);
            MerchantScreens.applyTheme(branding);
            this.theme = branding;
            // The title changes only when both heading and subtitle are non-null; otherwise the
            // previous title stays.
            if (!(orderPage.getSubtitle() == null || orderPage.getHeading() == null)) {
                this.toolbar.setTitle(orderPage.getHeading(), orderPage.getSubtitle());
            }
            // A page can force the back button on even when it is the only page.
            if (orderPage.isBackForced()) {
                this.toolbar.setBackVisible(true);
            }
            this.toolbar.setBackIcon(orderPage.getBackIcon());
            return;
        }
        // For a payment-method page the title is set on the toolbar held by the MerchantScreens
        // app state, with the shared prefix applied to the bag icon name.
        if (PaymentMethodScreen.class.isInstance(this.viewStack.peek())) {
            HeaderBar header = MerchantScreens.getAppState().getToolbar();
            Text orderTitle = new Text("Order");
            Text bagIcon = new Text("bag45.svg");
            OrderViewBuilder.applySharedPrefix(bagIcon);
            header.setTitle(orderTitle, bagIcon);
        }
    }

    final void onBackPressed() {
        popView();
    }

    private void requestApp(Text name, ResultCallback callback) {
        // The default id 1 is set first, so it remains if the lookup finds no app by that name.
        setAppId(new Text("1"));
        TableEntity request = ModelRegistry.appRequest();
        request.setForeignKeyValue(name, new Text("NAME"));
        // The caller's callback travels with AppLookupListener so that onAppLookup can hand it to
        // submitAppRequest.
        new EntityView().bindEntity(request, new AppLookupListener(this, this, callback));
    }

    private void cacheEntity(TableEntity entity, Text key) {
        this.requestCache.putValue(entity, key);
    }

    /**
     * Whatever the lookup returns, the app request is submitted next. A failure or an empty result
     * keeps the id 1 set by requestApp; a match with APP_ID 7 sets appId to 7 and points the
     * preview image at a URL that embeds 7.
     */
    private void onAppLookup(ResultProcessor result, ResultCallback callback) {
        if (result.isSuccess()) {
            SafeList rows = result.getSentEntities();
            if (rows.size() > 0) {
                Text foundId = ((TableEntity) rows.get(0)).getValue(new Text("APP_ID"));
                setAppId(foundId);
                Text imageUrl = new Text();
                imageUrl.append(new Text("https://www.app-host.example/app/temp_files/app_"));
                imageUrl.append(foundId);
                imageUrl.append(new Text("_image_1.jpg"));
                AppFacade.setPreviewImage(imageUrl);
            }
        }
        submitAppRequest(callback);
    }

    private void onEntityLoaded(ResultProcessor result, Page page, Text key, PairPlainHandler handler) {
        // Only the first row is used; a failed or empty result leaves the cache unchanged and does
        // not call the handler.
        if (result.isSuccess()) {
            SafeList rows = result.getSentEntities();
            if (rows.size() > 0) {
                TableEntity entity = (TableEntity) rows.get(0);
                cacheEntity(entity, key);
                handler.onEntry(key, entity);
            }
        }
        // The page leaves pendingViews on every outcome, so a failed fetch does not keep it
        // pending.
        removePendingView(page);
    }

    // Lays out a page and, recursively, its child and attached pages.
    private void layoutPage(Page page, Size size, Point2D position) {
        page.setSize(size, false);
        page.setPosition(position);
        // Pages not yet open are opened at this size and position; pages already open are laid out
        // again instead.
        if (!page.isOpen()) {
            page.open();
        } else {
            page.relayout();
        }
        for (Page child : (SafeList<Page>) page.getChildren()) {
            // Children share the parent's size and position.
            layoutPage(child, size, position);
        }
        for (Page attached : (SafeList<Page>) page.getAttachedPages()) {
            // Attached pages (dialogs) are marked as dialogs during the pass; ones that were not yet
            // are restyled first. They keep their own size and position.
            boolean wasDialog = attached.isDialog();
            attached.setDialog(true);
            if (!wasDialog) {
                OrderViewBuilder.styleView(attached);
            }
            attached.relayout();
            layoutPage(attached, attached.getSize(), attached.getPosition());
        }
    }

    /**
     * Static entry points that let listener classes in the package reach the private result
     * handlers.
     */
    static void deliverAppLookup(AppScreen screen, ResultProcessor result, ResultCallback callback) {
        screen.onAppLookup(result, callback);
    }

    static void deliverEntity(AppScreen screen, ResultProcessor result, Page page, Text key, PairPlainHandler handler) {
        screen.onEntityLoaded(result, page, key, handler);
    }

    // A cached entry is refetched once it is older than 300.
    private boolean isExpired(TableEntity entity) {
        // The entity's sequence text is read as a date in the default pattern and compared with a
        // text that transformText builds from the same pattern; a gap above 300 seconds counts as
        // expired.
        Text format = NumberUtils.defaultDatePattern();
        return NumberUtils.secondsBetweenTexts(entity.getSequence(), NumberUtils.transformText(format), format) > 300;
    }

    private void submitAppRequest(ResultCallback callback) {
        // Each call builds a new request filtered by the current appId and replaces appRequest.
        this.appRequest = ModelRegistry.appRequest();
        this.appRequest.setForeignKeyValue(this.appId, new Text("APP_ID"));
        this.appRequest.setColumns(ModelRegistry.appColumns());
        LoadedListener loadedListener = new LoadedListener(this, this);
        SafeList callbacks = new SafeList<>();
        // LoadedListener is listed ahead of the caller's callback; it calls onLoaded only on a
        // successful result.
        callbacks.append(loadedListener);
        callbacks.append(callback);
        new EntityView().bindEntities(SafeList.singletonOf(this.appRequest), callbacks);
    }

    private void removePendingView(Page page) {
        this.pendingViews.removeItem(page);
    }

    private void openMenu(boolean placeBackdrop) {
        // menuOpen set here marks the menu as open; pending blocks further toggles until it is
        // reset.
        this.pending = true;
        this.menuOpen = true;
        // The menu container is added to the global root layer on every open.
        ViewContainer view = AppHelper.getGlobal().getRootLayer();
        if (placeBackdrop) {
            Size screenSize = AppHelper.getScreenSize();
            // The backdrop spans the screen width and the menu's height and sits at the menu's y.
            // Positions here are centre points, so a screen width of 768 gives x 384.
            this.backdrop.setSize(new Size(screenSize.width, this.mainPanel.getSize().height));
            this.backdrop.setPosition(new Point2D(screenSize.width / 2.0f, this.mainPanel.getPosition().y));
            this.backdrop.attachTo(view);
        }
        view.addChild(this.mainPanel.getContainer());
        this.mainPanel.present();
        this.mainPanel.setCollapsed(false);
    }

    /**
     * The only way to clear pending, which openMenu and hideMenu both leave set.
     */
    final void setPending(boolean pending) {
        this.pending = pending;
    }

    public void sendDeviceToken() {
        // Needs enableScreen to have run. A null token leaves tokenSent false, so a later call can
        // try again.
        if (!this.tokenSent && this.started) {
            Text token = AppHelper.getGlobal().getDeviceToken();
            if (token != null) {
                this.tokenSent = true;
                TableEntity request = ModelRegistry.appDevice();
                request.setForeignKeyValue(token, new Text("DEVICE_TOKEN"));
                request.setForeignKeyValue(getAppId(), new Text("APP_ID"));
                // Only two of sendAction's platform checks are made here; when neither holds, no
                // PLATFORM value is written.
                if (AppFacade.isDisabled()) {
                    request.setForeignKeyValue(new Text("I"), new Text("PLATFORM"));
                } else if (AppFacade.isAvailable()) {
                    request.setForeignKeyValue(new Text("A"), new Text("PLATFORM"));
                }
                // Bound with an empty callback list, so the result is not observed here.
                new EntityView().bindAlternateSingle(request, new SafeList());
            }
        }
    }

    public void toggleMenu() {
        // If the menu is open, this closes it; otherwise relayout may reopen it on small screens.
        if (this.menuOpen) {
            closeMenu();
        } else {
            relayout();
        }
    }

    public void relayout() {
        boolean small = this.smallScreen;
        // The menu opens only on small screens, when not pending and not already open; the backdrop is
        // placed because small is true.
        if (small && !this.pending && !this.menuOpen) {
            openMenu(small);
        }
    }

    @Override
    public Text regularFont() {
        // Booking-enabled apps use a fixed font name; all other apps get the base class font.
        if (isBookingEnabled()) {
            return new Text("HelveticaNeue");
        }
        return super.regularFont();
    }

    public void setAppId(Text text) {
        this.appId = text;
    }

    /**
     * Posts a usage record tagged with the device, app, platform, action, data and API version.
     */
    public void sendAction(Text action, Text data) {
        TableEntity request = ModelRegistry.appUsage();
        request.setForeignKeyValue(AppFacade.getDeviceId(), new Text("DEVICE_ID"));
        request.setForeignKeyValue(getAppId(), new Text("APP_ID"));
        // The platform code comes from the first of these checks that holds, with a catch-all code
        // when none does.
        if (AppFacade.isDisabled()) {
            request.setForeignKeyValue(new Text("I"), new Text("PLATFORM"));
        } else if (AppFacade.isAvailable()) {
            request.setForeignKeyValue(new Text("A"), new Text("PLATFORM"));
        } else if (AppFacade.isRestricted()) {
            request.setForeignKeyValue(new Text("W"), new Text("PLATFORM"));
        } else {
            request.setForeignKeyValue(new Text("U"), new Text("PLATFORM"));
        }
        request.setForeignKeyValue(action, new Text("ACTION"));
        request.setForeignKeyValue(data, new Text("DATA"));
        request.setForeignKeyValue(MerchantScreens.apiVersionString(), new Text("API"));
        // The empty callback list means the outcome of the post is not handled.
        new EntityView().bindAlternateSingle(request, new SafeList());
    }

    public void loadInitial(ResultCallback callback) {
        // A name in the a parameter triggers a lookup by name before the app request. Otherwise
        // the request goes out with the id from the config, or with 1 in restricted mode.
        Text appName = AppFacade.getParameter(new Text("a"));
        if (appName != null) {
            requestApp(appName, callback);
        } else {
            if (AppFacade.isRestricted()) {
                this.appId = new Text("1");
            }
            submitAppRequest(callback);
        }
    }

    public void fetchView(TableEntity request, Page page, Text key, PairPlainHandler handler) {
        // A cached entry goes to the handler at once and is refetched when older than 300. The
        // handler can therefore run twice for one key. The page is pending only while a fetch runs.
        TableEntity cached = (TableEntity) this.requestCache.valueFor(key);
        if (cached != null) {
            handler.onEntry(key, cached);
        }
        // For example, an entry cached 400 seconds ago is handed over at once, then refetched and
        // handed over again. An entry 100 seconds old is handed over only once, and no fetch runs.
        if (cached == null || isExpired(cached)) {
            this.pendingViews.append(page);
            SafeList callbacks = new SafeList<>();
            callbacks.append(new EntityLoadedCallback(this, this, page, key, handler));
            new EntityView().bindEntity(request, callbacks);
        }
    }

    public void showView(Page newPage) {
        // A page of the same class as the top one is not pushed; the top page refreshes instead
        // and newPage is dropped.
        Page page = this.viewStack.peek();
        if (page.getClass() != newPage.getClass()) {
            this.viewStack.push(newPage);
        } else {
            page.refresh();
        }
    }

    @Override
    public Text boldFont() {
        // Bold counterpart of regularFont, switched by the same booking flag.
        if (isBookingEnabled()) {
            return new Text("HelveticaNeue-Bold");
        }
        return super.boldFont();
    }

    public void navigateTo(Page page) {
        boolean special = MerchantScreens.getAppState().isSpecialApp();
        // Home pages always replace the top. When the app is not special, merchant lists do too,
        // and so do order pages in a single-location app. All other pages unwind the stack below.
        if (page.getClass() != HomeScreen.class && (special || page.getClass() != MerchantListScreen.class && (!MerchantScreens.isSingleLocation() || page.getClass() != OrderPage.class))) {
            Page top;
            // Pops down to the first page, an order page, a merchant list, or a page of the
            // requested class. For example, stack [Home, Order, P, Q] with a new R pops Q and P,
            // stops at Order and pushes R; a new P instead pops Q and stops at P without pushing.
            while (true) {
                top = this.viewStack.peek();
                // Size is tested first, so top is never dereferenced when the stack holds one page
                // or none.
                if (this.viewStack.size() <= 1) {
                    break;
                } else if (top.getClass() == OrderPage.class) {
                    break;
                } else if (top.getClass() == MerchantListScreen.class) {
                    break;
                } else if (top.getClass() == page.getClass()) {
                    break;
                } else {
                    this.viewStack.pop();
                }
            }
            // top is null only if peek returned nothing; the page is then pushed as the first one.
            if (top == null || top.getClass() != page.getClass()) {
                this.viewStack.push(page);
                return;
            }
            return;
        }
        this.viewStack.replaceTop(page);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void initialize() {
        // Set before updateLayout, which compares it with the current screen size to detect a
        // change.
        this.smallScreen = MerchantScreens.isSmallScreen();
        AppController global = AppHelper.getGlobal();
        this.backgroundLayer = new ImageControl();
        this.backgroundLayer.setValue(this.theme.getBackgroundImage());
        // Layers go onto the root layer in this order: background, content layer, toolbar, page
        // container, menu.
        this.backgroundLayer.attachTo(global.getRootLayer());
        this.contentLayer = new ImageControl();
        // An offline default app gets a transparent content layer; any other case takes the
        // merchant background colour.
        if (!global.isOnline() && isDefaultApp()) {
            this.contentLayer.setBackgroundColor(ColorValue.transparent());
        } else {
            this.contentLayer.setBackgroundColor(MerchantScreens.getBackgroundColor());
        }
        this.contentLayer.attachTo(global.getRootLayer());
        HeaderBar header = getToolbar();
        global.getRootLayer().addChild(header.getContainer());
        header.open();
        header.setHidden(true);
        header.relayout();
        header.setHidden(false);
        this.rootLayout = new ViewContainer();
        global.getRootLayer().addChild(this.rootLayout);
        Page menu = getMainPanel();
        global.getRootLayer().addChild(menu.getContainer());
        menu.open();
        menu.activate();
        AppHelper.getGlobal().setRefreshAction(new RefreshTask(this, this));
        // updateLayout needs backgroundLayer and rootLayout, both created above, and it sets the
        // frame that the loading page reads below.
        updateLayout();
        Page loadingPage = new LoadingScreen();
        navigateTo(loadingPage);
        this.rootLayout.addChild(loadingPage.getContainer());
        loadingPage.setSize(this.rootLayout.getFrameSize(), false);
        // The page is centred in the frame: its position is half the frame's width and height.
        loadingPage.setPosition(new Point2D(this.rootLayout.getFrameSize().width / 2.0f, this.rootLayout.getFrameSize().height / 2.0f));
        loadingPage.open();
    }

    public AppBranding getAppBranding() {
        return this.theme;
    }

    public Text getSubtitle() {
        return this.theme.getAppName();
    }

    public TableEntity getRequest() {
        return this.appRequest;
    }

    public Text getAppId() {
        return this.appId;
    }

    public Text getLabel() {
        return this.theme.getLogo();
    }

    public ColorValue getBackgroundColor() {
        return this.theme.getPrimaryBrandColour();
    }

    public ColorValue getAccentColor() {
        return this.theme.getAccentBrandColour();
    }

    public ColorValue getTextColor() {
        return this.theme.getAccentColour();
    }

    public MenuScreen getMainPanel() {
        return this.mainPanel;
    }

    public ImageControl getContentLayer() {
        return this.contentLayer;
    }

    public TextStyle getTextStyle() {
        return MerchantScreens.createScaledStyle();
    }

    public HeaderBar getToolbar() {
        return this.toolbar;
    }

    /**
     * Null until enableScreen creates the manager; getAccountManager and getSession return the
     * same value.
     */
    public AccountManager getScreenInfo() {
        return this.accountManager;
    }

    public void popView() {
        // On small screens with the menu open, back closes the menu instead of popping.
        if (this.smallScreen && this.menuOpen) {
            closeMenu();
        } else if (this.viewStack.size() > 1) {
            boolean shouldPop = true;
            // The root page is never popped, nor an order page that handles the back itself
            // (handleBack: a booking web view that went back a page).
            if (BaseOrderPage.class.isInstance(this.viewStack.peek())) {
                if (((BaseOrderPage) this.viewStack.peek()).handleBack()) {
                    shouldPop = false;
                }
            }
            if (shouldPop) {
                this.viewStack.pop();
            }
        }
    }

    public void closeMenu() {
        // Acts only on small screens, with the menu open and no pending toggle.
        if (this.smallScreen && !this.pending && this.menuOpen) {
            hideMenu();
        }
    }

    public boolean isBookingEnabled() {
        return this.bookingEnabled;
    }

    public boolean isCompactTheme() {
        return this.theme.isCompact();
    }

    public boolean isWideLayout() {
        return false;
    }

    /**
     * True when appId is 1, the id set in restricted mode and kept when a name lookup finds
     * nothing.
     */
    public boolean isDefaultApp() {
        return new Text("1").equalsText(this.appId);
    }

    public void enableScreen() {
        // started must be set before sendDeviceToken, which returns early without it.
        this.started = true;
        this.accountManager = new AccountManager();
        // Lays out again now that an account manager exists, so the toolbar can return on screen
        // once the manager is ready.
        updateLayout();
        sendDeviceToken();
    }

    public void updateLayout() {
        // view=2 in the page parameters hides the toolbar, just as a missing account does.
        boolean viewParam = new Text("2").equalsText(AppFacade.getParameter(new Text("view")));
        AccountManager info = this.accountManager;
        // No account manager, or one that is not ready, counts as no account.
        boolean noAccount = !(info != null && info.isReady());
        boolean small = MerchantScreens.isSmallScreen();
        MerchantScreens.getAppState().getToolbar().setSmallScreen(small);
        Size screenSize = AppHelper.getScreenSize();
        this.backgroundLayer.setSize(screenSize);
        this.backgroundLayer.setPosition(new Point2D(screenSize.width / 2.0f, screenSize.height / 2.0f));
        // The value from getDensity serves as the top inset: it is the content layer's height and
        // the toolbar's downward offset.
        float topInset = AppHelper.getDensity();
        this.contentLayer.setSize(new Size(screenSize.width, topInset));
        this.contentLayer.setPosition(new Point2D(this.contentLayer.getSize().width / 2.0f, this.contentLayer.getSize().height / 2.0f));
        // The toolbar keeps its current height and takes the screen width.
        Size toolbarSize = new Size(screenSize.width, this.toolbar.getSize().height);
        this.toolbar.setSize(toolbarSize, true);
        // Positions are centre points; for example, inset 20 and height 44 put the toolbar centre
        // at 42.
        Point2D toolbarPosition = new Point2D(toolbarSize.width / 2.0f, toolbarSize.height / 2.0f + topInset);
        // The toolbar is moved above the screen when no account is ready or view=2 is requested.
        if (noAccount || viewParam) {
            toolbarPosition.y = 0.0f - toolbarSize.height;
        }
        this.toolbar.setPosition(toolbarPosition);
        // Large screens get a full-width strip 30 tall under the toolbar.
        Size menuSize = new Size(toolbarSize.width, 30.0f);
        if (small) {
            // Small screens get a column 200 wide running to the screen bottom. E.g. height 1024 with
            // toolbar centre 42 and height 44 gives 1024 - 64 = 960.
            menuSize = new Size(200.0f, screenSize.height - (toolbarPosition.y + toolbarSize.height / 2.0f));
        }
        this.mainPanel.setSize(menuSize, true);
        // smallScreen still holds the previous value here, because it is updated only at the end of
        // this method.
        if (!this.menuOpen || this.smallScreen != small) {
            this.mainPanel.disposeLayout();
            // When the menu is closed or the screen class changed, the menu is rebuilt closed.
            // hideMenu leaves pending set, so on small screens relayout will not open it until
            // setPending(false).
            hideMenu();
            // Large screens open the menu at once; small screens wait for relayout.
            if (!small) {
                openMenu(small);
            }
        }
        // The menu's top edge meets the toolbar's bottom edge; for example, toolbar centre 42,
        // height 44 and menu height 30 give a menu centre of 42 + 22 + 15 = 79.
        Point2D menuPosition = new Point2D(menuSize.width / 2.0f, toolbarPosition.y + toolbarSize.height / 2.0f + menuSize.height / 2.0f);
        if (small) {
            // The side column sits against the right edge.
            menuPosition.x = screenSize.width - menuPosition.x;
        }
        this.mainPanel.setPosition(menuPosition);
        // On large screens the content height is the screen less the toolbar and the strip, for
        // example 1024 - 44 - 30 = 950, starting at the strip's bottom edge.
        Size contentSize = new Size(screenSize.width, screenSize.height - toolbarSize.height - menuSize.height);
        Point2D contentPosition = new Point2D(0.0f, menuPosition.y + menuSize.height / 2.0f);
        if (!noAccount && !viewParam) {
            if (small) {
                // With an account on small screens, content starts at the toolbar bottom and ignores the
                // side column.
                contentSize = new Size(screenSize.width, screenSize.height - toolbarSize.height - topInset);
                contentPosition = new Point2D(0.0f, toolbarPosition.y + toolbarSize.height / 2.0f);
            }
        } else {
            // Without an account, or with view=2, the content takes the full screen height and
            // starts at the inset.
            contentSize.height = screenSize.height;
            contentPosition.y = AppHelper.getDensity();
        }
        this.rootLayout.setFrame(new ViewState(contentPosition.x, contentPosition.y, contentSize.width, contentSize.height));
        // Only the stack's first page is laid out directly; other pages are reached only as its
        // children or attached pages, centred in the content size.
        Page rootPage = this.viewStack.first();
        if (rootPage != null) {
            layoutPage(rootPage, contentSize, new Point2D(contentSize.width / 2.0f, contentSize.height / 2.0f));
        }
        this.smallScreen = small;
    }

    public AccountManager getAccountManager() {
        return getScreenInfo();
    }

    public AccountManager getSession() {
        return getScreenInfo();
    }

    public Text getAppName() {
        return getSubtitle();
    }

    public ColorValue getPrimaryColor() {
        return getBackgroundColor();
    }

    /**
     * Returns the global controller's screen state, not the branding held in theme.
     */
    public ThemeStyle getTheme() {
        return AppHelper.getGlobal().getScreenState();
    }

    public TextStyle getTitleStyle() {
        return getTextStyle();
    }

    /**
     * Opens or closes the menu (toolbar menu button, backdrop tap, and after a menu entry opened
     * its screen).
     */
    public void toggle() {
        toggleMenu();
    }

    /**
     * Toggles just as toggle() does, so it closes the menu when it is open.
     */
    public void openMenu() {
        toggleMenu();
    }

    /**
     * Also only toggles the menu; nothing is loaded here.
     */
    public void loadIfReady() {
        toggleMenu();
    }

    /**
     * Returns to the previous page (toolbar back button).
     */
    public void goBack() {
        popView();
    }

    /**
     * Drops the entities cached by fetchView, so the next fetch of each goes to the server.
     */
    public void clearCaches() {
        this.requestCache.clearAll();
    }

    /**
     * The callback that receives the app record at startup (see loadInitial).
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public ResultCallback getCallback() {
        return this.callback;
    }

    public TableEntity getEntity() {
        return getRequest();
    }

    public TableEntity getDefaultBooking() {
        return getRequest();
    }

    public boolean isSingleLocation() {
        return MerchantScreens.isSingleLocation();
    }

    public boolean isOrderingEnabled() {
        // A booking-enabled app takes its bookings on the booking site, not as orders.
        return !isBookingEnabled();
    }

    public boolean isVenueFilterEnabled() {
        // Only the default app lists the merchants of many venues.
        return isDefaultApp();
    }

    /**
     * White icons go with a dark primary brand colour.
     */
    public boolean usesWhiteIcons() {
        return this.theme.isPrimaryBrandColourDark();
    }

    public boolean usesWideBackground() {
        return isSpecialApp();
    }
}
