package app.checkout;

import app.core.base.AppColour;
import app.core.base.AppImage;
import app.core.base.AppList;
import app.core.base.AppPoint;
import app.core.base.AppString;
import app.ui.input.LocationTracker;
import app.core.support.MAppScreen;
import app.order.address.ModelRegistry;
import app.core.ui.AppDialog;
import app.core.ui.AppFlowLayout;
import app.core.ui.AppIcon;
import app.core.ui.AppLayout;
import app.core.ui.AppMenu;
import app.core.ui.AppQuery;
import app.core.ui.AppRecord;
import app.core.ui.AppSession;
import app.core.ui.AppText;
import app.core.ui.AppValue;
import app.core.ui.SectionContainer;

/**
 * Class MerchantListScreen
 * A screen which shows a list of merchants.
 */
public class MerchantListScreen extends BaseOrderPage
{
    /**
     * Parent merchant record passed in through setMerchant. loadMerchants reads it
     * unconditionally, so it must be set before the page loads or a NullPointerException follows.
     */
    private AppRecord merchant;
    private SectionContainer merchantList;
    private AppList merchants;

    /**
     * Adds an optional display name for the merchant.
     */
    private void buildHeader()
    {
        // The header row is only built when ordering is enabled. Otherwise the page starts
        // straight with the optional filter and the list.
        if(MerchantScreens.getAppState().isOrderingEnabled())
        {
            AppBranding header = AppBranding.fromProfile(merchant);
            // The horizontal row carries the default colour, an expanding vertical column sits
            // inside it, and a horizontal row inside that holds the icon and the name.
            AppLayout view = createLayout(AppLayout.Direction.LAYOUT_DIRECTION_HORIZONTAL);
            view.setBackgroundColor(MAppScreen.getDefaultColor());
            view.setSpacing(getRowSpacing());
            view = view.addLayout(AppLayout.Direction.LAYOUT_DIRECTION_VERTICAL);
            view.setExpand(true);
            view = view.addLayout(AppLayout.Direction.LAYOUT_DIRECTION_HORIZONTAL);

            AppFlowLayout layout = view.updateHostLayout();
            // The corner radius is half the row spacing. For example, a style size of 16 gives an
            // 8-point radius.
            layout.addIcon(header.getMarketIcon()).setCornerRadius(getRowSpacing() / 2);
            layout = view.updateHostLayout();
            layout.setAlignment(AppFlowLayout.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
            AppText nameText = layout.addMultilineText(
                merchant.getValue(new AppString("NAME")));
            nameText.setStyle(MerchantScreens.createDefaultStyle());
        }
    }

    /** 
     * Adds a dropdown for the venue type filter.
     */
    private void buildVenueTypeFilter()
    {
        // "ALL" is added as an option and selected last. loadMerchants treats "ALL" as no venue
        // constraint.
        AppLayout rowLayout = createLayout(AppLayout.Direction.LAYOUT_DIRECTION_HORIZONTAL);
        AppFlowLayout filterLayout = rowLayout.updateHostLayout();
        filterLayout.setAlignment(AppFlowLayout.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        AppMenu venueTypeFilter = filterLayout.addDropdown(new AppString("VENUE_TYPE"));
        venueTypeFilter.setSelectable(true);

        venueTypeFilter.addOption(new AppString("ALL"),
            new AppString("All Categories"));
        venueTypeFilter.setOptions(getWindow().getValue(new AppString("VENUE_TYPE")));
        venueTypeFilter.setSelectCallback(new AccountsReloadListener(this, this));
        venueTypeFilter.setSelectedValue(new AppString("ALL"));
    }

    /**
     * Requests the list of merchants.
     */
    final void loadMerchants()
    {
        // The query is scoped to the parent merchant's APP_ID and only returns rows with
        // ORDERS_ENABLED_YN set to Y.
        AppString appID = merchant.getValue(new AppString("APP_ID"));
        AppRecord query = MerchantScreens.buildAppQuery(appID);
        query.setForeignKeyValue(new AppString("Y"), new AppString("ORDERS_ENABLED_YN"));

        query.linkParent(ModelRegistry.address());
        if(MerchantScreens.getAppState().isVenueFilterEnabled())
        {
            // The VENUE_TYPE control only exists when the same flag made buildPage add the filter,
            // so the read stays inside this check.
            AppString venueType = getControl(new AppString("VENUE_TYPE")).getText();
            if(!new AppString("ALL").matches(venueType))
            {
                query.setForeignKeyValue(venueType, new AppString("VENUE_TYPE"));
            }
        }
        LocationTracker tracker =
            AppSession.getGlobal().getLocationTracker();
        // With permission and a fix, location.x is sent as LAT and location.y as LONG, and no sort
        // order is added. Without both, results are sorted by NAME ascending.
        if(tracker.hasPermission() && tracker.hasFix())
        {
            AppPoint location = 
                tracker.getLocation();
            query.addCustomValue(AppValue.fromFloat(location.x),
                new AppString("LAT"));
            query.addCustomValue(AppValue.fromFloat(location.y),
                new AppString("LONG"));
        }
        else
        {
            query.addOrderBy(new AppString("NAME"), new AppString("ASC"));   
        }
        // This condition is the exact negation of the one above. A tracker listener is attached
        // whenever location was not used for this query.
        if(!tracker.hasPermission() ||
            tracker.hasPermission() && !tracker.hasFix())
        {
            tracker.setListener(new DismissPendingListener(this, 
                tracker, this));
        }
        // The result comes back through LoadResultCallback into handleResult.
        showPage(query, new LoadResultCallback(this, this));
    }

    /**
     * Success replaces the merchant list and redraws it. Failure shows a retry control in the
     * list, and that control leads to onRetry and a fresh drawPage.
     */
    private void handleResult(AppQuery result)
    {
        if(result.isSuccess())
        {
            merchants = result.getResultList();
            showMerchants();
        }
        else
        {
            MAppScreen.showRetry(merchantList, new MerchantsRetryListener(this, this));
        }
    }

    /*
     * Entry points for the listener classes, which cannot reach the
     * private members directly.
     */
    static void openMerchantFor(MerchantListScreen screen, AppRecord appRecord)
    {
        screen.openMerchant(appRecord);
    }

    static void handleResultFor(MerchantListScreen screen, AppQuery result)
    {
        screen.handleResult(result);
    }

    static void retryFor(MerchantListScreen screen, AppIcon caller)
    {
        screen.onRetry(caller);
    }

    /**
     * Show the list of merchants as layouts
     */
    private void showMerchants()
    {
        // Clearing first removes the "Fetching merchants..." placeholder and any rows from an
        // earlier load.
        merchantList.clearAll();
        AppText noBookingsText = new AppText();
        noBookingsText.setText(new AppString("X"));
        noBookingsText.setStyle(MerchantScreens.createDefaultStyle());
        // A null list leaves the container empty. An empty list shows "No merchants found".
        if(merchants != null)
        {
            if(merchants.count() == 0)
            {
                MAppScreen.addSection(merchantList, 
                    new AppString("No merchants found"));
            }
            else
            {
                for(AppRecord row : (AppList<AppRecord>)merchants)
                {
                    addMerchantRow(row);
                }
            }
        }
        // Relayout runs once, after every row has been added.
        merchantList.relayout();
    }
    
    /**
     * Returns the spacing used around the rows.
     */
    private float getRowSpacing()
    {
        return getStyle().getSize();
    }

    /**
     * Add a merchant layout
     *
     * @param row  AppRecord associated with the merchant
     */
    private void addMerchantRow(
        AppRecord row)
    {
        // Each row is a vertical root holding a horizontal bar. Inside the bar are an expanding
        // content column and an arrow icon on the right.
        AppLayout rootLayout = merchantList.addLayout(
            AppLayout.Direction.LAYOUT_DIRECTION_VERTICAL);
        AppLayout bookingBar = rootLayout.addLayout(
            AppLayout.Direction.LAYOUT_DIRECTION_HORIZONTAL);

        bookingBar.getFrame().setBackground(false);

        MAppScreen.applyPadding(bookingBar);

        AppLayout rowLayout = bookingBar.addLayout(
            AppLayout.Direction.LAYOUT_DIRECTION_HORIZONTAL);
        rowLayout.setExpand(true);
        rowLayout.setBackgroundColor(MAppScreen.getDefaultColor());
        rowLayout.setSpacing(getRowSpacing());

        rowLayout.getFrame().setScale(MAppScreen.getRowScale());

        // A tap anywhere on the row opens that merchant through MerchantRowClickListener.
        rowLayout.addRowHandler(new MerchantRowClickListener(this, this, row));

        AppLayout contentLayout = rowLayout.addLayout(
            AppLayout.Direction.LAYOUT_DIRECTION_VERTICAL);
        contentLayout.setExpand(true);
        AppLayout headerLayout = contentLayout.addLayout(AppLayout.Direction.LAYOUT_DIRECTION_HORIZONTAL);
                
        AppFlowLayout hostLayout =
            headerLayout.updateHostLayout();

        // The stall.svg label is added under imageName first. loadImage is then asked for the logo
        // under the same name.
        AppRecord logoRecord = MerchantScreens.buildLocationQuery(row);
        AppString imageName = MerchantScreens.buildImageName(logoRecord);
        AppString serviceName = new AppString("stall.svg");
        MAppScreen.applySharedPrefix(serviceName);
        AppIcon cinema = 
            hostLayout.addLabel(serviceName, imageName);
        cinema.setSize(MerchantScreens.getDoubledSize());
        MerchantScreens.shrinkWidth(cinema);

        MerchantScreens.loadImage(logoRecord, this, imageName,
            new FundingSelectedCallback(this, this));
                
        AppLayout detailsLayout = headerLayout.addLayout(
            AppLayout.Direction.LAYOUT_DIRECTION_VERTICAL);
        AppFlowLayout subFlowLayout = detailsLayout.updateHostLayout();
        subFlowLayout.setAlignment(AppFlowLayout.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        AppText nameText = 
            subFlowLayout.addMultilineText(row.getValue(new AppString("NAME")));
        nameText.setStyle(MerchantScreens.createDefaultStyle());
        AppLayout infoLayout = detailsLayout.addLayout(AppLayout.Direction.LAYOUT_DIRECTION_HORIZONTAL);
        MerchantScreens.addClosedStatus(row, infoLayout, false);
        MerchantScreens.addOpeningHours(row, infoLayout, true);

        AppString description = row.getValue(new AppString("DESCRIPTION"));
        // Rows whose DESCRIPTION matches the empty string get no caption block. Other descriptions
        // are passed through truncateText.
        if(!(new AppString("").matches(description)))
        {
            AppFlowLayout descLayout = contentLayout.updateHostLayout();
            descLayout.setAlignment(AppFlowLayout.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
            AppText descText = 
                descLayout.addMultilineText(MerchantScreens.truncateText(description));
            descText.setStyle(MAppScreen.createCaptionStyle());
        }

        AppFlowLayout outerFlowLayout = rowLayout.updateHostLayout();
        outerFlowLayout.setDirection(AppFlowLayout.Direction.DIRECTION_HORIZONTAL);
        AppString arrowImage = new AppString("right_arrow_2.svg");
        AppImage.put(arrowImage,
            new AppString("com.WGA.WTD-SHARED"));
        outerFlowLayout.addIcon(arrowImage);
        MAppScreen.applyPadding(bookingBar);
        MAppScreen.applySpacing(rootLayout, MAppScreen.getSpacingLarge());
    }

    private void initMerchants()
    {
        // Starting with an empty list means showMerchants shows "No merchants found" rather than
        // nothing before any result arrives.
        merchants = new AppList<>();
    }

    /**
     * Opens the page for the given merchant.
     */
    private void openMerchant(
        AppRecord appRecord)
    {
        // The login prompt is registered with the row's LOCATION_ID before either page is opened.
        MerchantScreens.addLoginPrompt(new AppString("LOC-O"), 
            appRecord.getValue(new AppString("LOCATION_ID")));
        BaseOrderPage page;
        // A non-empty BOOKING_URL routes to AddressPage. Otherwise OrderPage gets both the parent
        // merchant and the selected row.
        if(appRecord.getValue(new AppString("BOOKING_URL")).size() > 0)
        {
            AddressPage addressPage = new AddressPage();
            page = addressPage;
            addressPage.setBooking(appRecord);
        }
        else
        {
            OrderPage orderPage = new OrderPage();
            page = orderPage;
            orderPage.setModel(merchant);
            orderPage.setAppRecord(appRecord);
        }
        pushChildPage(page);
    }

    private void reload()
    {
        drawPage();
    }

    private void onRetry(AppIcon caller)
    {
        drawPage();
    } 

    @Override
    public void onLoad()
    {
        // Every load fetches the list again.
        reload();
    }

    /**
     * Reloads the list of merchants.
     */
    public void drawPage()
    {
        // Session caches are cleared and the placeholder is shown before the request is sent.
        // merchantList must already be assigned by buildPage.
        AppSession session = AppSession.getGlobal();
        session.clearCaches();
        MAppScreen.addSection(merchantList, new AppString("Fetching merchants..."));
        loadMerchants();
    }

    public void setMerchant(AppRecord merchant)
    {
        this.merchant = merchant;
    }

    @Override
    public void buildPage()
    {
        // merchants is reset here, and merchantList is only assigned here. drawPage and
        // showMerchants both depend on it.
        initMerchants();
        if(MerchantScreens.getAppState().isVenueFilterEnabled())
        {
            buildVenueTypeFilter();
        }
        buildHeader();
        merchantList = getSectionContainer();
        merchantList.setBackground(MAppScreen.getWhiteColor());
        merchantList.setBackgroundColor(AppColour.transparent());
        // List spacing is twice the maximum width value.
        merchantList.setSpacing(MAppScreen.getMaxWidth() * 2.0F);
        merchantList.setFilled(MAppScreen.getSpacingSmall());
    }

    @Override
    public void onChildShown(AppDialog page)
    {
        // Showing a child page also refetches the merchant list.
        reload();
    }
}
