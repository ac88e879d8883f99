/*
 * Builds the home page. In the default app it shows a search field over a result table; in any
 * other app it shows a branded welcome with a Get Started button, in both cases over a scaled
 * brand background. Each change to the search text runs refreshResults, which raises searchCount,
 * clears both result lists, and then does one of three things: shows the welcome text with recent
 * searches, shows an empty result for short terms, or sends separate LIKE queries for markets and
 * merchants. Each reply callback carries the search number it was sent with, and showSearchResults
 * draws only once both lists are non-null. openMarket and openDetailScreen save the search term
 * and push the next page.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.controls.AppHelper;
import app.ui.controls.ButtonControl;
import app.ui.controls.Container;
import app.ui.controls.Control;
import app.ui.controls.ImageControl;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.ui.controls.ResultProcessor;
import app.ui.controls.StringUtils;
import app.ui.controls.Strings;
import app.ui.controls.TableEntity;
import app.ui.controls.TextFieldControl;
import app.ui.controls.TextUtils;
import app.ui.controls.ThemeStyle;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.LocationTracker;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.TextField;
import app.ui.input.TextStyle;
import app.ui.input.Text;
import app.ui.input.ViewContainer;

public class HomeScreen extends BaseOrderPage {

    /**
     * Markets returned for the current search. It is null from the start of refreshResults until
     * the market reply arrives, and it is an empty list for trimmed terms of one or two
     * characters.
     */
    private SafeList markets;
    /**
     * Merchants returned for the current search, with the same null and empty rules as markets;
     * both must be non-null before showSearchResults draws anything.
     */
    private SafeList merchants;
    // Raised by each refreshResults; a reply to a search with an older number is dropped.
    private int searchCount;
    /**
     * Created in setupBackground and resized by sizeBackground on every relayout, so
     * sizeBackground must not run before setupBackground.
     */
    private ImageControl backgroundImage;
    /**
     * Semi-transparent brand gradient laid over the background image; sizeBackground always sets
     * it to the page size, not the image size.
     */
    private ViewContainer gradientOverlay;
    /**
     * The cancel icon is shown only while the SEARCH field holds a non-empty value, so clearing
     * the field hides it. Results are then refreshed for whatever the field now holds.
     */
    final void updateSearchState() {
        getControl(new Text("CANCEL_SEARCH")).setShown(!new Text("").equalsText(getControl(new Text("SEARCH")).getValue()));
        refreshResults();
    }
    /**
     * Queries published apps whose NAME matches the pattern, sorted by name, and loads each app's
     * image and host children. showSearchResults uses the host children to hide merchants that
     * already belong to a listed market. The reply callback captures the searchCount at send time
     * so onMarketsLoaded can drop a late reply.
     */
    private void fetchMarkets(Text query) {
        TableEntity q = ModelRegistry.app();
        q.setForeignKeyValue(new Text("Y"), new Text("PUBLISHED_YN"));
        q.setColumnValues(query, new Text("LIKE"), new Text("NAME"));
        q.addChild(ModelRegistry.appImage());
        q.addChild(ModelRegistry.appHost());
        q.addOrderBy(new Text("NAME"), new Text("ASC"));
        showPage(q, new MarketsLoadedCallback(this, this, this.searchCount));
    }
    /**
     * Scales the background so that it covers the whole page while keeping its aspect ratio. For
     * example, the main image is 1280x890 (ratio about 1.438); on a 1000x800 page, width 1000
     * gives height 695, which is less than 800, so the height becomes 800 and the width about
     * 1151.
     */
    private void sizeBackground() {
        Size imageSize = new Size(1280.0f, 890.0f);
        // The native size depends on whether the branding background is the default menu image;
        // any other image is treated as a 1024x1024 square.
        boolean isMainBg = new Text("app_menu_background.jpg").equalsText(getBranding().getBackgroundImage());
        if (!(isMainBg)) {
            imageSize = new Size(1024.0f, 1024.0f);
        }
        float imgW = imageSize.width;
        float imgH = imageSize.height;
        float imgRatio = imgW / imgH;
        Size fitSize = new Size(imgW, imgH);
        Size available = getSize();
        float availW = available.width;
        float availH = available.height;
        // The longer page side is fitted first. The check inside then grows the other side if it
        // would leave a gap, so the result is never smaller than the page in either direction.
        if (availW > availH) {
            fitSize.width = availW;
            fitSize.height = fitSize.width / imgRatio;
            if (fitSize.height < available.height) {
                fitSize.height = available.height;
                fitSize.width = fitSize.height * imgRatio;
            }
        } else {
            fitSize.height = availH;
            fitSize.width = fitSize.height * imgRatio;
            if (fitSize.width < available.width) {
                fitSize.width = available.width;
                fitSize.height = fitSize.width / imgRatio;
            }
        }
        backgroundImage.setSize(fitSize);
        Point2D center = getCenter();
        // The default menu image is shifted right by 14% of its fitted width, for example about
        // 161 points at width 1151, except when AppFacade reports restricted mode.
        if (!(AppFacade.isRestricted())) {
            if (isMainBg) {
                center.x += fitSize.width * 0.14f;
            }
        }
        backgroundImage.setPosition(center);
        // The overlay matches the visible page exactly, while the image may extend past it.
        gradientOverlay.setFrameSize(available);
    }
    /**
     * A reply to an earlier search is dropped. On failure merchants stays null, so
     * showSearchResults stays idle and an error section is shown instead.
     */
    private void onMerchantsLoaded(ResultProcessor rp, int search) {
        if (search != this.searchCount) {
            return;
        }
        if (rp.isSuccess()) {
            this.merchants = rp.getSentEntities();
            showSearchResults();
        } else {
            OrderViewBuilder.addSectionWithOptions(getTable(), true, new RefreshResultsListener(this, this));
        }
    }
    /**
     * Draws only when both lists are non-null. Both loader replies call this, so whichever reply
     * arrives second fills the table. relayout also calls it, which redraws the current results
     * after a size change.
     */
    private void showSearchResults() {
        if (this.markets != null) {
            if (this.merchants != null) {
                // Reached when both queries return nothing, and also for one- or two-character
                // terms, because refreshResults sets both lists to empty for those.
                if ((this.markets.count() == 0) && (this.merchants.count() == 0)) {
                    TextStyle noResultsStyle = getStyle().getTextStyle(new Text("LABEL"));
                    noResultsStyle.setColor(OrderViewBuilder.getDefaultColor());
                    OrderViewBuilder.addSectionWithValue(getTable(), new Text("No results found for your search. Make sure you have entered it correctly, or try entering something else."), noResultsStyle);
                } else {
                    Container table = getTable();
                    // Clearing the table removes the Fetching results section and any rows from
                    // the previous draw before the new rows are appended.
                    table.removeChildren();
                    SafeList marketHostIds = new SafeList();
                    boolean hasMarkets = false;
                    // A Markets header is added only when at least one market exists. The same
                    // flag later decides whether the Merchants header gets a spacer above it.
                    hasMarkets = !(this.markets.count() == 0);
                    if (hasMarkets) {
                        addSectionHeader(new Text("Markets"), false);
                    }
                    for (int i = 0; i < this.markets.count(); i += 1) {
                        addMarketRow((TableEntity) this.markets.at(i));
                        // Collects the HOST_ID of every WTD_APP_HOST child across all markets. For
                        // example, if a market hosts ids 7 and 9, merchant rows whose HOST_ID is 7
                        // or 9 are left out below.
                        SafeList hosts = ((TableEntity) this.markets.at(i)).getChildrenOf(new Text("WTD_APP_HOST"));
                        for (int j = 0; j < hosts.count(); j += 1) {
                            marketHostIds.append(((TableEntity) hosts.at(j)).getValue(new Text("HOST_ID")));
                        }
                    }
                    // Merchants already listed under one of the markets are skipped
                    SafeList shownMerchants = new SafeList();
                    // iCount always equals shownMerchants.count(), so the Merchants header appears
                    // only when at least one merchant survives the host filter.
                    int iCount = 0;
                    for (int i = 0; i < this.merchants.count(); i += 1) {
                        if (!(marketHostIds.hasItem(((TableEntity) this.merchants.at(i)).getValue(new Text("HOST_ID"))))) {
                            shownMerchants.append((TableEntity) this.merchants.at(i));
                            iCount += 1;
                        }
                    }
                    if (iCount > 0) {
                        addSectionHeader(new Text("Merchants"), hasMarkets);
                    }
                    for (int i = 0; i < shownMerchants.count(); i += 1) {
                        addMerchantRow((TableEntity) shownMerchants.at(i));
                    }
                    // Relayout runs once after all rows are added rather than once per row.
                    table.relayout();
                }
            }
        }
    }
    /**
     * Emptying the field hides the cancel icon, and through refreshResults it replaces any results
     * with the home content.
     */
    final void startSearch() {
        getControl(new Text("SEARCH")).setValue(new Text(""));
        updateSearchState();
    }
    /**
     * A reply to an earlier search is dropped. On failure markets stays null, so showSearchResults
     * stays idle and an error section is shown instead.
     */
    private void onMarketsLoaded(ResultProcessor rp, int search) {
        if (search != this.searchCount) {
            return;
        }
        if (rp.isSuccess()) {
            this.markets = rp.getSentEntities();
            showSearchResults();
        } else {
            OrderViewBuilder.addSectionWithCallback(getTable(), new HomeResultsRefreshListener(this, this));
        }
    }
    /**
     * Corner radius 0 lets the background fill the root layer edge to edge. The image is attached
     * to the layer before the overlay is added, so the overlay draws above it.
     */
    private void setupBackground(DirectionalLayout parentLayout) {
        parentLayout.setLayerCornerRadius(0.0f);
        this.backgroundImage = new ImageControl();
        this.backgroundImage.setValue(getBranding().getBackgroundImage());
        this.backgroundImage.attachTo(parentLayout.getLayer());
        this.gradientOverlay = new ViewContainer();
        SafeList overlayColors = new SafeList();
        // Two colours at 50% alpha make a left-to-right gradient over the background.
        // sizeBackground sizes the overlay to the page.
        ColorValue primary = getBranding().getPrimaryBrandColour();
        // Components 0, 1 and 2 of the brand colour are taken as red, green and blue, and alpha is
        // forced to 0.5 whatever the brand colour's own alpha is.
        overlayColors.append(ColorValue.fromRgba(AppFacade.getComponent(0, primary), AppFacade.getComponent(1, primary), AppFacade.getComponent(2, primary), 0.5f));
        ColorValue accent = getBranding().getAccentBrandColour();
        overlayColors.append(ColorValue.fromRgba(AppFacade.getComponent(0, accent), AppFacade.getComponent(1, accent), AppFacade.getComponent(2, accent), 0.5f));
        this.gradientOverlay.setGradient(overlayColors, new Point2D(0.0f, 0.5f), new Point2D(1.0f, 0.5f));
        parentLayout.getLayer().addChild(this.gradientOverlay);
        // Must come after both fields are assigned, because sizeBackground sizes both.
        sizeBackground();
    }
    @Override
    public void onLoad() {
        refreshIfLoggedIn();
        handleNotification();
        handlePendingSearch();
    }
    /**
     * The stored JSON under wtd_search_values.json is parsed only when StringUtils.isBlank returns
     * true for that key; in the other case an empty Dictionary is returned. Both saveRecentSearch
     * and saveSearchTerm copy this result before writing back.
     */
    private Dictionary loadRecentSearches() {
        if (StringUtils.isBlank(new Text("wtd_search_values.json"))) {
            return Strings.toValue(StringUtils.normalize(new Text("wtd_search_values.json")));
        } else {
            return new Dictionary();
        }
    }
    @Override
    public void relayout() {
        // The background is sized for the new bounds first, and results are redrawn after the base
        // layout has run.
        sizeBackground();
        super.relayout();
        showSearchResults();
    }
    /**
     * Builds one tappable market card with the logo, name, a Marketplace caption, the merchant
     * count, an optional description and a trailing arrow. The branding is derived from the market
     * record and handed to MarketTapListener with it.
     */
    private void addMarketRow(TableEntity location) {
        AppBranding branding = AppBranding.fromProfile(location);
        DirectionalLayout cardContainer = getTable().addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        DirectionalLayout row = cardContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        row.getLayer().setHidden(false);
        OrderViewBuilder.applyDefaultPadding(row);
        DirectionalLayout card = row.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        card.setActive(true);
        card.setLayerFill(OrderViewBuilder.getDefaultColor());
        card.setLayerCornerRadius(getSpacing());
        card.getLayer().setBorder(OrderViewBuilder.getSpacingSmall());
        card.addTapHandler(new MarketTapListener(this, this, location, branding));
        DirectionalLayout infoContainer = card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        infoContainer.setActive(true);
        DirectionalLayout headerRow = infoContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        LayoutContainer logoContainer = headerRow.addStandardControl();
        Control icon = logoContainer.addImage(branding.getMarketIcon());
        icon.setSize(MerchantScreens.getDoubledSize());
        MerchantScreens.scaledInset(icon);
        LayoutContainer nameContainer = headerRow.addStandardControl();
        nameContainer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        LabelControl storeLabel = nameContainer.addMultilineText(location.getValue(new Text("NAME")));
        storeLabel.setStyle(MerchantScreens.createDefaultStyle());
        LabelControl typeLabel = nameContainer.addMultilineText(new Text("Marketplace"));
        typeLabel.setStyle(OrderViewBuilder.createCaptionStyle());
        // Builds the count label with a plural. For example, LOCATION_COUNT "1" gives "1
        // merchant", while "3", and any other text including "0", gives "3 merchants".
        Text merchantTxt = location.getValue(new Text("LOCATION_COUNT"));
        Text merchantLabel = new Text();
        merchantLabel.append(merchantTxt);
        merchantLabel.append(new Text(" merchant"));
        if (!(new Text("1").equalsText(merchantTxt))) {
            merchantLabel.append(new Text("s"));
        }
        LabelControl merchantCountLabel = nameContainer.addMultilineText(merchantLabel);
        merchantCountLabel.setStyle(getStyle().getTextStyle(new Text("CAPTION")));
        Text description = location.getValue(new Text("ABOUT"));
        // The description line is added only when ABOUT is non-empty, and it is passed through
        // truncateText first.
        if (!(new Text("").equalsText(description))) {
            LayoutContainer descContainer = infoContainer.addStandardControl();
            descContainer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
            LabelControl descLabel = descContainer.addMultilineText(MerchantScreens.truncateText(description));
            descLabel.setStyle(OrderViewBuilder.createCaptionStyle());
        }
        LayoutContainer actionsContainer = row.addStandardControl();
        actionsContainer.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        Text arrowIcon = new Text("right_arrow_2.svg");
        AppFacade.passThrough(arrowIcon, new Text("com.WGA.WTD-SHARED"));
        actionsContainer.addImage(arrowIcon);
        OrderViewBuilder.applyDefaultPadding(row);
        OrderViewBuilder.applyPadding(cardContainer, OrderViewBuilder.getSpacingLarge());
    }
    /**
     * The default (consumer) app gets the search field and the result table. A branded app gets a
     * welcome heading, a logo and a Get Started button, and no TABLE container is built.
     */
    @Override
    public void buildPage() {
        // The root layout receives the background before MAIN_LAYOUT is added as a z-layout, so
        // the content sits above the image and gradient.
        DirectionalLayout rootLayout = createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        rootLayout.setActive(true);
        setupBackground(rootLayout);
        DirectionalLayout contentLayout = rootLayout.addZLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("MAIN_LAYOUT"));
        if (MerchantScreens.getAppState().isDefaultApp()) {
            DirectionalLayout searchRow = contentLayout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
            // Empty active vertical layouts on both sides of the search control flank it within
            // the row.
            searchRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
            LayoutContainer searchContainer = searchRow.addStandardControl();
            searchContainer.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
            TextFieldControl searchField = searchContainer.addTextField(new Text("SEARCH"));
            searchField.setBorderStyle(0.0f, ColorValue.transparent());
            searchField.setText(new Text("Search..."));
            searchField.setKeyboardFunctionButton(TextField.ReturnKeyType.SWCKeyboardFunctionButtonSearch);
            searchField.addEventListener(new SearchChangeListener(this, this));
            Text cancelIcon = new Text("error.svg");
            OrderViewBuilder.applySharedPrefix(cancelIcon);
            Control cancelButton = searchContainer.addImage(cancelIcon, new Text("CANCEL_SEARCH"));
            // The cancel icon starts hidden; updateSearchState shows it once the field has text.
            cancelButton.setShown(false);
            cancelButton.addChangeListener(new CancelSearchListener(this, this));
            searchRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
            // TABLE is created only in this branch. getTable, and every method that uses it,
            // relies on the default-app path having run.
            Container table = contentLayout.addTable(new Text("TABLE"));
            table.setLayerFill(ColorValue.transparent());
            table.setGap(OrderViewBuilder.getRowGap());
            table.setSpacing(OrderViewBuilder.getTableGapColor());
        } else {
            contentLayout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
            LayoutContainer logoContainer = contentLayout.addStandardControl();
            ColorValue imgColor = ColorValue.black();
            if (MerchantScreens.getAppState().isDefaultApp()) {
                imgColor = ColorValue.white();
            } else if (AppFacade.isRestricted()) {
                imgColor = ColorValue.white();
            }
            Text headingText = new Text();
            headingText.append(new Text("Welcome to"));
            headingText.append(TextUtils.newline());
            headingText.append(MerchantScreens.getAppState().getAppName());
            LabelControl heading = logoContainer.addMultilineText(headingText);
            heading.setStyle(MerchantScreens.createScaledStyle());
            heading.setTextColor(imgColor);
            // The heading is 4 points larger than the scaled style it was given.
            heading.setFontSize(heading.getFontSize() + 4.0f);
            heading.setTextAlignment(TextStyle.TextAlignment.SWCTextAlignmentCenter);
            logoContainer.addSpacer();
            Control logoImg = logoContainer.addImage(getBranding().getLogo());
            logoContainer.addSpacer();
            ButtonControl startBtn = logoContainer.addLabel(new Text("Get Started"));
            startBtn.setTextColor(imgColor);
            ColorValue btnBg = null;
            // A dark text colour gives a borderless button with the dark arrow and the default
            // colour as background. A near-white colour keeps the current border width in that
            // colour, uses the white arrow and leaves the background transparent.
            if (!(OrderViewBuilder.isNearWhite(imgColor))) {
                startBtn.setBorderStyle(0.0f, imgColor);
                Text arrowIcon = new Text("right_arrow_2.svg");
                OrderViewBuilder.applySharedPrefix(arrowIcon);
                startBtn.setIcon(arrowIcon);
                btnBg = OrderViewBuilder.getDefaultColor();
            } else {
                startBtn.setBorderStyle(startBtn.getBorderWidth(), imgColor);
                Text arrowIcon = new Text("right_arrow_2_white.svg");
                OrderViewBuilder.applySharedPrefix(arrowIcon);
                startBtn.setIcon(arrowIcon);
                btnBg = ColorValue.transparent();
            }
            startBtn.setBackgroundColor(btnBg);
            OrderViewBuilder.inflateBounds(startBtn);
            startBtn.addChangeListener(new GetStartedListener(this, this));
            // The logo is made square with a side equal to the button's width. Because of that,
            // inflateBounds must run first so that the measured width includes the inflated
            // bounds.
            logoImg.setSize(new Size(startBtn.getSize().width, startBtn.getSize().width));
            MerchantScreens.scaledInset(logoImg);
            contentLayout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);
        }
    }
    /**
     * Refreshes only in the default app, because the search field and table are built only then.
     */
    private void refreshIfLoggedIn() {
        if (MerchantScreens.getAppState().isDefaultApp()) {
            refreshResults();
        }
    }
    /**
     * Saves the search first, then sends APP_ID as the APP-O action before opening the next
     * page. An app with exactly one location opens its order page directly; any other count opens
     * the merchant list.
     */
    private void openMarket(TableEntity market, AppBranding parentBranding) {
        saveRecentSearch();
        MerchantScreens.sendAction(new Text("APP-O"), market.getValue(new Text("APP_ID")));
        // nextPage is assigned in both branches, so setModel and pushChildPage always receive a
        // page.
        BaseOrderPage nextPage = null;
        if (new Text("1").equalsText(market.getValue(new Text("LOCATION_COUNT")))) {
            OrderPage orderPage = new OrderPage();
            nextPage = orderPage;
            orderPage.setAppRecord(market);
        } else {
            MerchantListScreen merchantList = new MerchantListScreen();
            nextPage = merchantList;
            merchantList.setMerchant(market);
        }
        nextPage.setModel(parentBranding);
        pushChildPage(nextPage);
    }
    /**
     * Builds a merchant card like the market card, but with a Merchant caption, closed status and
     * distance, the DESCRIPTION field, and ShowMerchantListener as its tap handler.
     */
    private void addMerchantRow(TableEntity location) {
        DirectionalLayout cardContainer = getTable().addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        DirectionalLayout row = cardContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        row.getLayer().setHidden(false);
        OrderViewBuilder.applyDefaultPadding(row);
        DirectionalLayout card = row.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        card.setActive(true);
        card.setLayerFill(OrderViewBuilder.getDefaultColor());
        card.setLayerCornerRadius(getSpacing());
        card.getLayer().setBorder(OrderViewBuilder.getSpacingSmall());
        card.addTapHandler(new ShowMerchantListener(this, this, location));
        DirectionalLayout infoContainer = card.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        infoContainer.setActive(true);
        DirectionalLayout iconRow = infoContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        LayoutContainer imgContainer = iconRow.addStandardControl();
        // The stall icon is added under inputKey, which is derived from the location's image
        // query. The same query and key are then passed to fetchView with HomeStallImageHandler,
        // so the fetched image is tied to this control.
        TableEntity q = MerchantScreens.buildLocationImageQuery(location);
        Text inputKey = MerchantScreens.buildDefaultInputKey(q);
        Text stallIcon = new Text("stall.svg");
        OrderViewBuilder.applySharedPrefix(stallIcon);
        Control icon = imgContainer.addImage(stallIcon, inputKey);
        icon.setSize(MerchantScreens.getDoubledSize());
        MerchantScreens.scaledInset(icon);
        MerchantScreens.fetchView(q, this, inputKey, new HomeStallImageHandler(this, this));
        DirectionalLayout headerRow = iconRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        LayoutContainer nameContainer = headerRow.addStandardControl();
        nameContainer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        LabelControl storeLabel = nameContainer.addMultilineText(location.getValue(new Text("NAME")));
        storeLabel.setStyle(MerchantScreens.createDefaultStyle());
        LabelControl typeLabel = nameContainer.addMultilineText(new Text("Merchant"));
        typeLabel.setStyle(OrderViewBuilder.createCaptionStyle());
        DirectionalLayout statusRow = headerRow.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        MerchantScreens.addClosedStatus(location, statusRow, false);
        MerchantScreens.addDistance(location, statusRow, true);
        Text description = location.getValue(new Text("DESCRIPTION"));
        if (!(new Text("").equalsText(description))) {
            LayoutContainer descContainer = infoContainer.addStandardControl();
            descContainer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
            LabelControl descLabel = descContainer.addMultilineText(MerchantScreens.truncateText(description));
            descLabel.setStyle(OrderViewBuilder.createCaptionStyle());
        }
        LayoutContainer actionsContainer = row.addStandardControl();
        actionsContainer.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        Text arrowIcon = new Text("right_arrow_2.svg");
        AppFacade.passThrough(arrowIcon, new Text("com.WGA.WTD-SHARED"));
        actionsContainer.addImage(arrowIcon);
        OrderViewBuilder.applyDefaultPadding(row);
        OrderViewBuilder.applyPadding(cardContainer, OrderViewBuilder.getSpacingLarge());
    }
    private void handleNotification() {
        // A NOTIFICATION value of WTD_ORDER opens the orders view. Any non-null value is removed
        // afterwards, so a later onLoad does not act on it again.
        Text status = getWindow().getParameter(new Text("NOTIFICATION"));
        if (status != null) {
            if (new Text("WTD_ORDER").equalsText(status)) {
                OrdersPage ordersPage = new OrdersPage();
                MerchantScreens.getAppState().showView(ordersPage);
            }
            getWindow().removeParameter(new Text("NOTIFICATION"));
        }
    }
    /**
     * The order page takes its app record from the app state request rather than from the merchant
     * record, which is set separately as the location.
     */
    private void openDetailScreen(TableEntity location) {
        saveRecentSearch();
        OrderPage orderPage = new OrderPage();
        orderPage.setAppRecord(MerchantScreens.getAppState().getRequest());
        orderPage.setLocation(location);
        pushChildPage(orderPage);
    }
    /**
     * Clears both result lists and starts a new search number first, so a response from an earlier
     * term is dropped and never combined with results for this one.
     */
    final void refreshResults() {
        this.searchCount++;
        this.markets = null;
        this.merchants = null;
        // Results use twice the table margin as the row gap; showHomeContent sets it back to a
        // single margin.
        getTable().setGap(OrderViewBuilder.getTableMargin() * 2.0f);
        // The term is trimmed before its length is checked. For example, "  ab " becomes "ab" with
        // length 2, which takes the empty-lists path.
        Text term = TextUtils.trimText(getControl(new Text("SEARCH")).getValue());
        // An empty term shows the home content. One or two characters give an immediate empty
        // result with no query sent. Three or more characters show Fetching results and send both
        // queries.
        if (term.length() == 0) {
            showHomeContent();
        } else if (term.length() < 3) {
            this.markets = new SafeList();
            this.merchants = new SafeList();
            showSearchResults();
        } else {
            TextStyle fetchingStyle = getStyle().getTextStyle(new Text("LABEL"));
            fetchingStyle.setColor(OrderViewBuilder.getDefaultColor());
            OrderViewBuilder.addSectionWithValue(getTable(), new Text("Fetching results..."), fetchingStyle);
            // The term is wrapped for a contains match, so "pizza" becomes "%pizza%" in both LIKE
            // queries.
            Text pattern = new Text();
            pattern.append(new Text("%"));
            pattern.append(term);
            pattern.append(new Text("%"));
            // Both queries carry the same searchCount, and their replies may arrive in either
            // order.
            fetchMarkets(pattern);
            fetchMerchants(pattern);
        }
    }
    /**
     * Applies only in the default app, because buildPage creates the SEARCH field only in that
     * branch. A pending q value fills the field and starts a search.
     */
    private void handlePendingSearch() {
        if (MerchantScreens.getAppState().isDefaultApp()) {
            Text query = getWindow().getParameter(new Text("q"));
            if (query != null) {
                getControl(new Text("SEARCH")).setValue(query);
                updateSearchState();
            }
        }
    }

    /**
     * Clears the table and shows the welcome text. Then it adds one row per stored recent-search
     * key: tapping the text goes to RecentSearchTapListener and tapping the remove icon goes to
     * SearchTermListener, both with that key.
     */
    private void showHomeContent() {
        Container table = getTable();
        table.setGap(OrderViewBuilder.getTableMargin());
        table.removeChildren();
        LayoutContainer welcomeContainer = table.appendContainer();
        welcomeContainer.addSpacer();
        LabelControl welcomeLabel = welcomeContainer.addMultilineText(new Text("Welcome to Tudoo!\n\nYou can use this app to find, order, and purchase products and services with local businesses.\n\nTo get started simply enter the business you are looking for in the field above."));
        welcomeLabel.setTextColor(OrderViewBuilder.getDefaultColor());
        Dictionary recentSearches = loadRecentSearches();
        // The Recent Searches header and rows appear only when the stored dictionary has at least
        // one entry.
        if (recentSearches.count() > 0) {
            addSectionHeader(new Text("Recent Searches"), true);
            float maxWidth = getStyle().getMaxWidth();
            SafeList keys = recentSearches.keyList();
            for (int i = 0; i < keys.count(); i += 1) {
                Text key = (Text) keys.at(i);
                DirectionalLayout rowContainer = table.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
                OrderViewBuilder.applyDefaultPadding(rowContainer);
                DirectionalLayout row = rowContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
                row.setActive(true);
                row.setLayerFill(OrderViewBuilder.getDefaultColor());
                row.setLayerCornerRadius(maxWidth);
                LayoutContainer textContainer = row.addStandardControl();
                textContainer.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
                textContainer.setActive(true);
                textContainer.addMultilineText(key);
                textContainer.addTapHandler(new RecentSearchTapListener(this, this, key));
                LayoutContainer iconContainer = row.addStandardControl();
                iconContainer.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
                Text removeIcon = new Text("error_1.svg");
                OrderViewBuilder.applySharedPrefix(removeIcon);
                Control icon = iconContainer.addImage(removeIcon);
                // The remove icon is shrunk to half its loaded width and height.
                icon.setSize(new Size((icon.getSize().width / 2.0f), (icon.getSize().height / 2.0f)));
                iconContainer.addTapHandler(new SearchTermListener(this, this, key));
                OrderViewBuilder.applyDefaultPadding(rowContainer);
            }
        }
        // A single relayout runs after every row is appended.
        table.relayout();
    }
    /**
     * Queries apps with ordering enabled whose NAME matches the pattern, linked to their address
     * records. The reply goes to MerchantsLoadedCallback with the current searchCount.
     */
    private void fetchMerchants(Text query) {
        TableEntity q = MerchantScreens.buildAppQuery((Text) null);
        q.setForeignKeyValue(new Text("Y"), new Text("ORDERS_ENABLED_YN"));
        q.setColumnValues(query, new Text("LIKE"), new Text("NAME"));
        q.linkParent(ModelRegistry.address());
        LocationTracker tracker = AppHelper.getGlobal().getCachedPages();
        // With location permission and a fix, the device position is sent as LAT and LONG custom
        // values. Otherwise the results are ordered by name.
        if (tracker.hasPermission() && tracker.hasFix()) {
            Point2D latLong = tracker.getLocation();
            q.addCustomValue(Strings.fromFloat(latLong.x), new Text("LAT"));
            q.addCustomValue(Strings.fromFloat(latLong.y), new Text("LONG"));
        } else {
            q.addOrderBy(new Text("NAME"), new Text("ASC"));
        }
        // This condition is true exactly when the coordinates branch above was skipped, so
        // LocationFixListener is set whenever the query went out without a position.
        if (!(tracker.hasPermission()) || tracker.hasPermission() && !(tracker.hasFix())) {
            tracker.setListener(new LocationFixListener(this, this));
        }
        showPage(q, new MerchantsLoadedCallback(this, this, this.searchCount));
    }
    /**
     * Removes the given key from the stored recent searches, writes the rest back as JSON, and
     * refreshes. With an empty search field, that redraws the recent list without the key.
     */
    final void saveSearchTerm(Text key) {
        Dictionary stored = loadRecentSearches();
        Dictionary updated = new Dictionary();
        updated.putAllValues(stored);
        updated.removeKey(key);
        Text json = Strings.fromValue(updated);
        StringUtils.assignValue(new Text("wtd_search_values.json"), json);
        refreshResults();
    }
    /**
     * Skipped outside the default app, because the SEARCH field exists only there. The
     * stored dictionary is copied, given the current text and written back whole.
     */
    private void saveRecentSearch() {
        if (MerchantScreens.getAppState().isDefaultApp()) {
            Text term = getControl(new Text("SEARCH")).getValue();
            Dictionary stored = loadRecentSearches();
            Dictionary updated = new Dictionary();
            updated.putAllValues(stored);
            // The current text is stored under the key "1". Each later save writes to that same
            // key in the copied dictionary.
            updated.putValue(new Text("1"), term);
            Text json = Strings.fromValue(updated);
            StringUtils.assignValue(new Text("wtd_search_values.json"), json);
        }
    }
    /**
     * The theme padding is also used as the corner radius of result cards.
     */
    private float getSpacing() {
        return ThemeStyle.getPadding();
    }
    /**
     * Looks up the TABLE container built by buildPage in the default app and casts it to
     * Container.
     */
    private Container getTable() {
        return (Container) getContainer(new Text("TABLE"));
    }
    /**
     * Re-runs the search each time a child page is shown, with the same check as onLoad.
     */
    @Override
    public void onChildShown(Page pvc) {
        refreshIfLoggedIn();
    }

    /**
     * Adds a caption-styled, muted, top-left label in its own container. When spacing is true, a
     * spacer is placed above it to separate it from the section before.
     */
    private void addSectionHeader(Text header, boolean spacing) {
        LayoutContainer headerContainer = getTable().appendContainer();
        headerContainer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        if (spacing) {
            headerContainer.addSpacer();
        }
        LabelControl headerLabel = headerContainer.addMultilineText(header);
        headerLabel.setStyle(OrderViewBuilder.createCaptionStyle());
        headerLabel.setTextColor(OrderViewBuilder.getMutedColor());
    }
    /**
     * Setting the value directly does not itself refresh, so updateSearchState is called to sync
     * the cancel icon and the results with the new text.
     */
    final void setSearchText(Text text) {
        getControl(new Text("SEARCH")).setValue(text);
        updateSearchState();
    }

    /*
     * Entry points for the listener classes, which cannot reach the private members directly.
     */
    static void marketsLoadedFor(HomeScreen screen, ResultProcessor result, int search) {
        // The search number is passed through unchanged, so the check for stale replies happens
        // inside onMarketsLoaded.
        screen.onMarketsLoaded(result, search);
    }

    static void merchantsLoadedFor(HomeScreen screen, ResultProcessor result, int search) {
        screen.onMerchantsLoaded(result, search);
    }

    static void openDetailScreen(HomeScreen screen, TableEntity location) {
        screen.openDetailScreen(location);
    }

    static void openMarket(HomeScreen screen, TableEntity app, AppBranding branding) {
        screen.openMarket(app, branding);
    }

}
