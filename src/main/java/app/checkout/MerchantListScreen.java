/*
 * Shows the merchant locations for one app record, set through setMerchant, as tappable rows.
 * buildPage creates an optional venue-type filter, an optional branded header and the list
 * container. onLoad and onChildShown call drawPage, which clears caches, shows a loading message
 * and calls loadMerchants. Its query result comes back through handleResult, which stores the rows
 * in merchants and redraws them, or offers a retry. Tapping a row calls openMerchant, which opens
 * a booking address page or an order page.
 */
package app.checkout;


















import app.ui.controls.Container;
import app.ui.controls.Strings;
import app.ui.controls.LabelControl;
import app.ui.controls.AppHelper;
import app.ui.controls.ThemeStyle;
import app.ui.controls.TableEntity;
import app.ui.controls.ResultProcessor;
import app.ui.controls.SelectControl;
import app.ui.controls.DirectionalLayout;
import app.ui.controls.Control;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.order.address.OrderViewBuilder;
import app.ui.input.Text;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.LocationTracker;
import app.order.address.ModelRegistry;
/**
 * Class MerchantListScreen
 * A screen which shows a list of merchants.
 */
public class MerchantListScreen extends BaseOrderPage
{
    /**
     * The app or profile record; it must be set before buildPage, because both the header and the
     * query read it.
     */
    private TableEntity merchant;
    private Container merchantList;
    /**
     * Rows from the last successful query; showMerchants renders nothing when this is null.
     */
    private SafeList merchants;

    /**
     * Adds an optional display name for the merchant.
     */
    private void buildHeader()
    {
        // The header appears only when ordering is enabled.
        if(MerchantScreens.getAppState().isOrderingEnabled())
        {
            AppBranding header = AppBranding.fromProfile(merchant);
            DirectionalLayout view = createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
            view.setLayerFill(OrderViewBuilder.getDefaultColor());
            view.setLayerCornerRadius(getRowSpacing());
            view = view.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
            view.setActive(true);
            view = view.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);

            LayoutContainer layout = view.addStandardControl();
            // The icon's corner radius is half the row radius, matching the smaller element.
            layout.addImage(header.getMarketIcon()).setCornerRadius(getRowSpacing() / 2);
            layout = view.addStandardControl();
            layout.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
            LabelControl nameText = layout.addMultilineText(
                merchant.getValue(new Text("NAME")));
            nameText.setStyle(MerchantScreens.createDefaultStyle());
        }
    }

    /** 
     * Adds a dropdown for the venue type filter.
     */
    private void buildVenueTypeFilter()
    {
        DirectionalLayout rowLayout = createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        LayoutContainer filterLayout = rowLayout.addStandardControl();
        filterLayout.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        // The VENUE_TYPE control name is what loadMerchants reads back for the selected filter
        // value.
        SelectControl venueTypeFilter = filterLayout.addSelect(new Text("VENUE_TYPE"));
        venueTypeFilter.setSelectable(true);

        // ALL is added first and selected by default, so loadMerchants adds no venue filter until
        // the user picks a type.
        venueTypeFilter.addOption(new Text("ALL"),
            new Text("All Categories"));
        venueTypeFilter.addOptions(getWindow().findPage(new Text("VENUE_TYPE")));
        // Changing the selection triggers MerchantsRetryListener.
        venueTypeFilter.addEventListener(new MerchantsRetryListener(this, this));
        venueTypeFilter.setValue(new Text("ALL"));
    }

    /**
     * Requests the list of merchants.
     */
    final void loadMerchants()
    {
        Text appID = merchant.getValue(new Text("APP_ID"));
        TableEntity query = MerchantScreens.buildAppQuery(appID);
        // Only locations with ORDERS_ENABLED_YN set to Y are requested.
        query.setForeignKeyValue(new Text("Y"), new Text("ORDERS_ENABLED_YN"));

        query.linkParent(ModelRegistry.address());
        // This checks the same flag buildPage uses to create the filter, so the VENUE_TYPE control
        // exists whenever it is read.
        if(MerchantScreens.getAppState().isVenueFilterEnabled())
        {
            Text venueType = getControl(new Text("VENUE_TYPE")).getValue();
            if(!new Text("ALL").matches(venueType))
            {
                query.setForeignKeyValue(venueType, new Text("VENUE_TYPE"));
            }
        }
        LocationTracker tracker =
            AppHelper.getGlobal().getCachedPages();
        // With a location fix the coordinates go to the server as LAT (x) and LONG (y). Without
        // one, rows are sorted by NAME ascending instead.
        if(tracker.hasPermission() && tracker.hasFix())
        {
            Point2D location = 
                tracker.getLocation();
            query.addCustomValue(Strings.fromFloat(location.x),
                new Text("LAT"));
            query.addCustomValue(Strings.fromFloat(location.y),
                new Text("LONG"));
        }
        else
        {
            query.addOrderBy(new Text("NAME"), new Text("ASC"));   
        }
        // This is true exactly when the else branch above ran. A listener is then registered so a
        // later fix can reach MerchantsLocationListener.
        if(!tracker.hasPermission() ||
            tracker.hasPermission() && !tracker.hasFix())
        {
            tracker.setListener(new MerchantsLocationListener(this, 
                tracker, this));
        }
        showPage(query, new LoadResultCallback(this, this));
    }

    private void handleResult(ResultProcessor result)
    {
        if(result.isSuccess())
        {
            // The rows in the response replace any earlier list before it is redrawn.
            merchants = result.getSentEntities();
            showMerchants();
        }
        else
        {
            // On failure the list area shows a retry prompt, and ShowAccountsListener handles the
            // retry.
            OrderViewBuilder.showRetry(merchantList, new ShowAccountsListener(this, this));
        }
    }

    /*
     * Entry points for the listener classes, which cannot reach the
     * private members directly.
     */
    static void openMerchantFor(MerchantListScreen screen, TableEntity appRecord)
    {
        screen.openMerchant(appRecord);
    }

    static void handleResultFor(MerchantListScreen screen, ResultProcessor result)
    {
        screen.handleResult(result);
    }

    static void retryFor(MerchantListScreen screen, Control caller)
    {
        screen.onRetry(caller);
    }

    /**
     * Show the list of merchants as layouts
     */
    private void showMerchants()
    {
        // Clearing first removes the loading message added by drawPage, as well as any earlier
        // rows.
        merchantList.removeChildren();
        LabelControl noBookingsText = new LabelControl();
        noBookingsText.setValue(new Text("X"));
        noBookingsText.setStyle(MerchantScreens.createDefaultStyle());
        if(merchants != null)
        {
            // An empty result shows a message; otherwise each row gets its own block.
            if(merchants.count() == 0)
            {
                OrderViewBuilder.addSection(merchantList, 
                    new Text("No merchants found"));
            }
            else
            {
                for(TableEntity row : (SafeList<TableEntity>)merchants)
                {
                    addMerchantRow(row);
                }
            }
        }
        merchantList.relayout();
    }
    
    /**
     * Returns the spacing used around the rows.
     */
    private float getRowSpacing()
    {
        // Theme padding, used both as the row corner radius and, halved, for the header icon.
        return ThemeStyle.getPadding();
    }

    /**
     * Add a merchant layout
     *
     * @param row  TableEntity associated with the merchant
     */
    private void addMerchantRow(
        TableEntity row)
    {
        // Nesting: vertical wrapper, then a padded horizontal bar, then a rounded, bordered,
        // tappable row holding a content column and a trailing arrow.
        DirectionalLayout rootLayout = merchantList.addLayout(
            DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        DirectionalLayout bookingBar = rootLayout.addLayout(
            DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);

        bookingBar.getLayer().setHidden(false);

        OrderViewBuilder.applyPadding(bookingBar);

        DirectionalLayout rowLayout = bookingBar.addLayout(
            DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        rowLayout.setActive(true);
        rowLayout.setLayerFill(OrderViewBuilder.getDefaultColor());
        rowLayout.setLayerCornerRadius(getRowSpacing());

        rowLayout.getLayer().setBorder(OrderViewBuilder.getRowScale());

        // Tapping anywhere in the row opens that merchant through MerchantOpenListener.
        rowLayout.addTapHandler(new MerchantOpenListener(this, this, row));

        DirectionalLayout contentLayout = rowLayout.addLayout(
            DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        contentLayout.setActive(true);
        DirectionalLayout headerLayout = contentLayout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
                
        LayoutContainer hostLayout =
            headerLayout.addStandardControl();

        // The stall image appears first under the key imageName. fetchView then loads the
        // location's logo for that key, and MerchantLogoHandler handles the result.
        TableEntity logoRecord = MerchantScreens.buildLocationImageQuery(row);
        Text imageName = MerchantScreens.buildDefaultInputKey(logoRecord);
        Text serviceName = new Text("stall.svg");
        OrderViewBuilder.applySharedPrefix(serviceName);
        Control cinema = 
            hostLayout.addImage(serviceName, imageName);
        cinema.setSize(MerchantScreens.getDoubledSize());
        MerchantScreens.shrinkWidth(cinema);

        MerchantScreens.fetchView(logoRecord, this, imageName,
            new MerchantLogoHandler(this, this));
                
        DirectionalLayout detailsLayout = headerLayout.addLayout(
            DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        LayoutContainer subFlowLayout = detailsLayout.addStandardControl();
        subFlowLayout.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        LabelControl nameText = 
            subFlowLayout.addMultilineText(row.getValue(new Text("NAME")));
        nameText.setStyle(MerchantScreens.createDefaultStyle());
        DirectionalLayout infoLayout = detailsLayout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        // Closed status and opening hours share one horizontal line under the name.
        MerchantScreens.addClosedStatus(row, infoLayout, false);
        MerchantScreens.addOpeningHours(row, infoLayout, true);

        // The description block is optional, and its text is shortened by truncateText before
        // display.
        Text description = row.getValue(new Text("DESCRIPTION"));
        if(!(new Text("").matches(description)))
        {
            LayoutContainer descLayout = contentLayout.addStandardControl();
            descLayout.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
            LabelControl descText = 
                descLayout.addMultilineText(MerchantScreens.truncateText(description));
            descText.setStyle(OrderViewBuilder.createCaptionStyle());
        }

        LayoutContainer outerFlowLayout = rowLayout.addStandardControl();
        outerFlowLayout.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        Text arrowImage = new Text("right_arrow_2.svg");
        AppFacade.put(arrowImage,
            new Text("com.WGA.WTD-SHARED"));
        // The arrow marks the row as leading to another page.
        outerFlowLayout.addImage(arrowImage);
        OrderViewBuilder.applyPadding(bookingBar);
        OrderViewBuilder.applySpacing(rootLayout, OrderViewBuilder.getSpacingLarge());
    }

    private void initMerchants()
    {
        merchants = new SafeList<>();
    }

    /**
     * Opens the page for the given merchant.
     */
    private void openMerchant(
        TableEntity appRecord)
    {
        // The LOC-O usage action is logged with the row's LOCATION_ID before either page is opened.
        MerchantScreens.sendAction(new Text("LOC-O"), 
            appRecord.getValue(new Text("LOCATION_ID")));
        BaseOrderPage page;
        // A location with a BOOKING_URL opens an address page for booking. Otherwise an order page
        // gets both the app record and the tapped location.
        if(appRecord.getValue(new Text("BOOKING_URL")).length() > 0)
        {
            AddressPage addressPage = new AddressPage();
            page = addressPage;
            addressPage.setBooking(appRecord);
        }
        else
        {
            OrderPage orderPage = new OrderPage();
            page = orderPage;
            orderPage.setAppRecord(merchant);
            orderPage.setLocation(appRecord);
        }
        pushChildPage(page);
    }

    private void reload()
    {
        drawPage();
    }

    private void onRetry(Control caller)
    {
        drawPage();
    } 

    @Override
    public void onLoad()
    {
        // The list is fetched on load and again whenever a child page is shown.
        reload();
    }

    /**
     * Reloads the list of merchants.
     */
    public void drawPage()
    {
        AppScreen session = MerchantScreens.getAppState();
        session.clearCaches();
        // The loading message stays until showMerchants clears the list.
        OrderViewBuilder.addSection(merchantList, new Text("Fetching merchants..."));
        loadMerchants();
    }

    public void setMerchant(TableEntity merchant)
    {
        this.merchant = merchant;
    }

    @Override
    public void buildPage()
    {
        initMerchants();
        // The filter row is created before the header and the list, so it sits above them.
        if(MerchantScreens.getAppState().isVenueFilterEnabled())
        {
            buildVenueTypeFilter();
        }
        buildHeader();
        // merchantList must exist before drawPage or showMerchants runs, since both write into it.
        merchantList = createContainer();
        merchantList.setSpacing(OrderViewBuilder.getWhiteColor());
        merchantList.setLayerFill(ColorValue.transparent());
        merchantList.setGap(OrderViewBuilder.getTableMargin() * 2.0F);
        merchantList.setLayerCornerRadius(OrderViewBuilder.getSpacingSmall());
    }

    @Override
    public void onChildShown(Page page)
    {
        reload();
    }
}
