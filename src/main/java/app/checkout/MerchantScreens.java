/*
 * Builds the shared pieces of the checkout screens: server setup and the global theme, query trees
 * for orders, locations, services and promotions, and reusable rows such as headers, opening
 * hours, distance, open or closed status, service lists and service input forms. The static screen
 * field ties these together. initialize creates it and applies the theme, and most helpers read it
 * through getAppState or directly, so initialize has to run before them. Service input controls
 * are named by buildServiceInputName, which lets addServiceInputs create fields that
 * buildServiceInputs and validateServiceInputs later find again on the page. The query builders
 * only assemble TableEntity trees, and fetching is left to the app screen, for example through
 * fetchView.
 */
package app.checkout;










import app.ui.controls.FormField;
import app.ui.controls.Container;
import app.ui.controls.TextFieldControl;
import app.ui.controls.DirectionalLayout;
import app.ui.controls.ButtonControl;
import app.ui.controls.AppController;
import app.ui.input.MathUtil;
import app.ui.input.TextMeasurer;
import app.order.address.AddressFormScreen;
import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.DateFormatter;
import app.ui.input.DateTime;
import app.ui.input.Dictionary;
import app.ui.input.PairPlainHandler;
import app.ui.input.Task;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.ui.controls.AmountFormatter;
import app.ui.controls.Animations;
import app.ui.controls.AppHelper;
import app.ui.controls.Control;
import app.ui.controls.ImageControl;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.ui.controls.RadioGroup;
import app.ui.controls.Strings;
import app.ui.controls.TableEntity;
import app.ui.controls.TextUtils;
import app.ui.controls.ThemeStyle;
/**
 * Utility class containing common methods used by different views.
 */
public class MerchantScreens {

    /**
     * Holds the single app screen. It stays null until initialize assigns it, and getAppState,
     * getPrimaryColor, getTextColor, getBackgroundColor, fetchView, createDefaultStyle and the
     * header builders all read it.
     */
    private static AppScreen screen;

    /**
     * Near-white colour, 253 of 255 in each channel and fully opaque. applyTheme uses it for
     * input, text area, date picker and select backgrounds, and through getMandatoryBackground for
     * their mandatory variants too.
     */
    private static ColorValue surfaceColor() {
    	return ColorValue.fromRgba(253.0F / 255.0F, 253.0F / 255.0F, 253.0F / 255.0F, 1.0F);
    }

    /**
     * Returns the API path token (api_NN).
     */
    public static Text apiVersionString() {
    	// initialize places this token between "/shop/" and "/shop_api/api.php" when it builds the
    	// server URL, so changing it moves every request to another API path.
    	return new Text("api_18");
    }

    /**
     * Truncates long user text to avoid oversized elements and replaces line breaks with spaces.
     */
    public static Text truncateText(Text p_text) {
    	// Text longer than 200 characters keeps only its first 200, and p_text is then reused to
    	// hold the "..." suffix, so a 250-character input yields 203 characters. Shorter text is
    	// appended whole.
    	Text v_result = new Text();
    	if (p_text.length() > 200) {
    		v_result.append(p_text.left(200));
    		p_text = new Text("...");
    	}

    	v_result.append(p_text);

    	// Every newline becomes a single space after truncation, so a line break inside the first
    	// 200 characters still counts toward the limit.
    	return TextUtils.replaceText(TextUtils.newline(), new Text(" "), v_result);
    }

    /** Rounds the control's corners in proportion to its width and returns the radius. */
    public static float scaledInset(Control p_reference) {
    	// The radius grows linearly with width, so a 114-point-wide control gets a radius of about
    	// 20. The control is changed in place, and the radius is also returned so callers can
    	// reuse it.
    	float v_result = p_reference.getSize().width * 0.1754386F;
    	p_reference.setCornerRadius(v_result);

    	return v_result;
    }

    /**
     * The key is the entity's table name, then the value of each column whose name ends in "_ID"
     * in column order with no separators, then "_" and the index. A table T with one ID column
     * valued 42 and index 3 gives "T42_3". Entities with no _ID column differ only by table and
     * index.
     */
    public static Text buildInputKey(TableEntity p_entity, int p_index) {
    	Text v_result = new Text();
    	v_result.append(p_entity.getTable());

    	SafeList v_columns = p_entity.getColumnNames();
    	for (int v_loop = 0; v_loop < v_columns.count(); v_loop++) {
    		Text v_columnName = (Text)v_columns.at(v_loop);
    		if (v_columnName.endsWith(new Text("_ID"))) {
    			Text v_columnValue = p_entity.getValue(v_columnName);
    			v_result.append(v_columnValue);
    		}
    	}

    	v_result.append(new Text("_"));
    	v_result.append(Strings.fromInt(p_index));

        return v_result;
    }

    /**
     * Gives the same key as buildInputKey with index 0, so the key always ends in "_0".
     */
    public static Text buildDefaultInputKey(TableEntity p_entity) {
    	return buildInputKey(p_entity, 0);
    }

    /**
     * Builds back-arrow icon text based on branding color.
     */
    public static Text backArrowIcon(AppBranding p_branding) {
    	// When the brand colour is dark, the white arrow is chosen so it stays visible on the
    	// brand-filled header. A null branding falls back to the default arrow.
    	Text v_icon = new Text("back_left_arrow.svg");
    	if (p_branding != null && p_branding.isPrimaryBrandColourDark()) {
    		v_icon = new Text("left_arrow_white.svg");
    	}

    	// applySharedPrefix works on v_icon in place, and its return value is not used.
    	OrderViewBuilder.applySharedPrefix(v_icon);
    	return v_icon;
    }

    /**
     * Collects what the user typed into each service input of the order, keyed by
     * SERVICE_INPUT_ID. Each entry is a small Dictionary holding TITLE and TYPE from the input
     * record and INPUT from the page control. putValue and storeValue take the value first and the
     * key second. The result has the shape addServiceInputs reads back when it pre-fills fields.
     */
    public static Dictionary buildServiceInputs(Page p_page, TableEntity p_order) {
    	Dictionary v_result = new Dictionary();

    	Text d_SERVICE_INPUT_ID = new Text("SERVICE_INPUT_ID");
    	Text d_TITLE = new Text("TITLE");
    	Text d_TYPE = new Text("TYPE");
    	Text d_INPUT = new Text("INPUT");

    	Text d_WTD_SERVICE_INPUT = new Text("WTD_SERVICE_INPUT");
    	SafeList v_inputs = p_order.getChildrenOf(d_WTD_SERVICE_INPUT);
    	for(TableEntity v_order : (SafeList<TableEntity>)v_inputs) {
			// Finds the control by the same SERVICE_INPUT_<id> name that addServiceInputs gave it,
			// so those fields must already have been built on this page.
			Control v_key = p_page.getControl(buildServiceInputName(v_order));
			Text v_value = v_key.getValue();

			Dictionary v_map = new Dictionary();
			v_map.putValue(v_order.getValue(d_TITLE), d_TITLE);
			v_map.putValue(v_order.getValue(d_TYPE), d_TYPE);
			v_map.putValue(v_value, d_INPUT);
			v_result.storeValue(v_map, v_order.getValue(d_SERVICE_INPUT_ID));
		}

		return v_result;
    }

    /**
     * Checks the mandatory service inputs and shows a message listing the missing ones.
     */
    public static boolean validateServiceInputs(Page p_page, TableEntity p_order) {
    	// Messages build up for every missing mandatory input, one per line, so the user sees all
    	// of them in one dialog rather than one at a time.
    	Text v_message = new Text();
    	boolean v_valid = true;
    	for (TableEntity v_input : (SafeList<TableEntity>)p_order.getChildrenOf(new Text("WTD_SERVICE_INPUT"))) {
    		// An input is mandatory only when MANDATORY_YN is exactly "Y"; any other value, empty
    		// included, is optional. An input counts as missing when its control value has zero
    		// length.
    		if (new Text("Y").isEqual(v_input.getValue(new Text("MANDATORY_YN")))
    				&& p_page.getControl(buildServiceInputName(v_input)).getValue().length() == 0) {
    			v_valid = false;
    			v_message.append(v_input.getValue(new Text("TITLE")));
    			v_message.append(new Text(" is required"));
    			v_message.append(TextUtils.newline());
    		}
    	}

    	if (!v_valid) {
    		// The dialog appears only when at least one input failed. The return value lets the
    		// caller stop the checkout step.
    		p_page.getWindow().showSimpleDialog(v_message, p_page.getWindow().getAuthUserName());
    	}

    	return v_valid;
    }

    /**
     * Names the "Add Address" button of an address input SERVICE_INPUT_<id>_BUTTON, so it never
     * clashes with the field named SERVICE_INPUT_<id>.
     */
    static Text buildButtonName(TableEntity p_entity) {
    	Text v_result = new Text();
		v_result.append(buildServiceInputName(p_entity));
		v_result.append(new Text("_BUTTON"));

		return v_result;
    }

    /**
     * Builds a four-stop gradient around the base colour: one stop 0.1 darker in each channel, the
     * base twice, then one stop 0.1 lighter. A grey of 0.5 gives 0.4, 0.5, 0.5 and 0.6. The outer
     * stops get an alpha of 1.
     */
    public static SafeList gradientColors(ColorValue p_base) {
		float v_red = AppFacade.getComponent(0, p_base);
		float v_green = AppFacade.getComponent(1, p_base);
		float v_blue = AppFacade.getComponent(2, p_base);

		SafeList v_result = new SafeList();
		v_result.append(ColorValue.fromRgba(v_red - 0.1F, v_green - 0.1F, v_blue - 0.1F, 1.0F));
		v_result.append(p_base);
		v_result.append(p_base);
		v_result.append(ColorValue.fromRgba(v_red + 0.1F, v_green + 0.1F, v_blue + 0.1F, 1.0F));

		return v_result;
    }

    /**
     * Gives the control name for a service input, "SERVICE_INPUT_" followed by its
     * SERVICE_INPUT_ID, so id 7 gives SERVICE_INPUT_7. addServiceInputs, buildServiceInputs,
     * validateServiceInputs and buildButtonName all depend on this one format.
     */
    public static Text buildServiceInputName(TableEntity p_serviceInput) {
    	Text v_result = new Text();
    	v_result.append(new Text("SERVICE_INPUT_"));
		v_result.append(p_serviceInput.getValue(new Text("SERVICE_INPUT_ID")));

		return v_result;

    }

    /**
     * Builds a query for one image of a location. The IMAGE_ID filter is "1", LOCATION_ID comes
     * from the given location, and with a page size of 1, p_page selects which single image record
     * comes back.
     */
    public static TableEntity createImageRecord(int p_page, TableEntity p_location) {

		TableEntity v_result = ModelRegistry.locationImage();
		v_result.setForeignKeyValue(new Text("1"), new Text("IMAGE_ID"));
	    v_result.setForeignKeyValue(p_location.getValue(new Text("LOCATION_ID")), new Text("LOCATION_ID"));
	    v_result.setPage(p_page);
		v_result.setPageSize(1);

		return v_result;
    }

    /**
     * Builds the query tree for the user's orders. It is always filtered by USER_ACCOUNT_ID, with
     * products, settings and their values, order locations with addresses, and inputs as children.
     * The service version is its parent, and results come newest WGA_CREATED first, 20 per page.
     */
    public static TableEntity buildMerchantQuery(boolean p_includeHost) {
    	TableEntity v_result = ModelRegistry.order();

    	if (p_includeHost) {
	    	TableEntity v_location = ModelRegistry.location();
			// v_appId stays null for the special app, which leaves both the order and the app-host
			// join without an APP_ID filter. Otherwise both are limited to the current app.
			Text v_appId = null;
			if (!getAppState().isSpecialApp()) {
				v_appId = getAppState().getAppId();
				v_result.setForeignKeyValue(v_appId, new Text("APP_ID"));
			}

	    	TableEntity v_appHost = ModelRegistry.appHost();
	    	if (v_appId != null) {
	    		v_appHost.setForeignKeyValue(v_appId, new Text("APP_ID"));
	    	}

	    	// The join chain is location, then host, then app host. The location is linked as the
	    	// order's parent, so orders come back with their host location only when p_includeHost
	    	// is true.
	    	TableEntity v_host = ModelRegistry.host();
	    	v_host.addJoin(v_appHost);
			v_location.addJoin(v_host);
	    	v_result.linkParent(v_location);
    	}

		v_result.setForeignKeyValue(MerchantScreens.getUserAccountId(), new Text("USER_ACCOUNT_ID"));
		v_result.addChild(ModelRegistry.orderProduct());
		v_result.addChild(MerchantScreens.buildSettingsQuery());
		v_result.addChild(MerchantScreens.buildLocationsQuery());
		v_result.addChild(ModelRegistry.orderInput());
		v_result.linkParent(ModelRegistry.serviceVersion());
		v_result.addOrderBy(new Text("WGA_CREATED"), new Text("DESC"));
		v_result.setPageSize(20);

		return v_result;
    }

    /**
     * Builds a query for the locations of an app. Each location carries its published services and
     * promotions as children and is joined to host and app host. A null p_appId leaves the app
     * host unfiltered.
     */
    public static TableEntity buildAppQuery(Text p_appId) {
    	TableEntity v_result = ModelRegistry.location();

		v_result.addChild(buildServiceListQuery());
		v_result.addChild(buildPromoQuery());

		TableEntity v_appHostEntity = ModelRegistry.appHost();
		if (p_appId != null) {
			v_appHostEntity.setForeignKeyValue(p_appId, new Text("APP_ID"));
		}

		TableEntity v_hostEntity = ModelRegistry.host();
		v_hostEntity.addJoin(v_appHostEntity);
		v_result.addJoin(v_hostEntity);

		return v_result;
    }

    /**
     * Selects order locations with their address linked as parent; buildMerchantQuery adds this as
     * a child.
     */
    static private TableEntity buildLocationsQuery() {
    	TableEntity v_result = ModelRegistry.orderLocation();
		v_result.linkParent(ModelRegistry.locationAddress());

		return v_result;
    }

    public static TableEntity buildLocationImageQuery(TableEntity p_location) {
	    TableEntity v_result = ModelRegistry.locationImage();
	    v_result.setForeignKeyValue(p_location.getValue(new Text("LOCATION_ID")), new Text("LOCATION_ID"));
	    // The IMAGE_ID value "0" here differs from the "1" that createImageRecord uses, so the two
	    // queries select different image records of the same location.
	    v_result.setForeignKeyValue(new Text("0"), new Text("IMAGE_ID"));

	    return v_result;
    }

    /**
     * Selects order settings together with their values; buildMerchantQuery adds this as one child
     * of the order query.
     */
    static private TableEntity buildSettingsQuery() {
    	TableEntity v_result = ModelRegistry.orderSetting();
		v_result.addChild(ModelRegistry.orderSettingValue());

		return v_result;
    }

    /**
     * Selects promotion groups sorted by GROUP ascending; buildPromoQuery attaches this under each
     * promotion.
     */
    static private TableEntity buildGroupQuery() {
    	TableEntity v_result = ModelRegistry.promotionGroup();
		v_result.addOrderBy(new Text("GROUP"), new Text("ASC"));

		return v_result;
    }

    /**
     * Selects published promotions (PUBLISHED_YN "Y") whose PROMO_TYPE is in OrderViewBuilder's
     * gift list, with groups and items as children, sorted by NAME.
     */
    public static TableEntity buildPromoQuery() {

	    TableEntity v_result = ModelRegistry.promotion();
    	v_result.setForeignKeyValue(new Text("Y"), new Text("PUBLISHED_YN"));
    	v_result.addChildren(OrderViewBuilder.getGiftList(), new Text("IN"), new Text("PROMO_TYPE"));
	    v_result.addChild(MerchantScreens.buildGroupQuery());
	    v_result.addChild(ModelRegistry.promotionItem());
		v_result.addOrderBy(new Text("NAME"), new Text("ASC"));

		return v_result;
    }

    /**
     * Inserts "_" plus p_appended before the extension, so "logo.svg" with "white" becomes
     * "logo_white.svg", and then applies the shared prefix in place. When getNullText returns a
     * separator, only the part after it is used as the base name. Only the first two dot-separated
     * parts are kept, so the name needs at least one dot.
     */
    private static Text buildImageName(Text p_imageName, Text p_appended) {
    	Text v_symbol = AppFacade.getNullText();
    	Text v_imageBase = p_imageName;
    	if (v_symbol != null) {
	    	SafeList v_parts = TextUtils.splitText(p_imageName, v_symbol);
	    	v_imageBase = (Text)v_parts.at(1);
    	}

    	Text v_imageComponents = new Text(".");
		SafeList v_nameParts = TextUtils.splitText(v_imageBase, v_imageComponents);

		Text v_result = new Text();
		v_result.append((Text)v_nameParts.at(0));
		v_result.append(new Text("_"));
		v_result.append(p_appended);
		v_result.append(new Text("."));
		v_result.append((Text)v_nameParts.at(1));

		OrderViewBuilder.applySharedPrefix(v_result);

		return v_result;
    }

    /**
     * Builds the image name used to render the white variant.
     */
	public static Text buildWhiteImageName(Text p_imageName) {
		return MerchantScreens.buildImageName(p_imageName, new Text("white"));
	}

	/**
	 * Returns the screen that initialize set, which is null before that call.
	 */
	public static AppScreen getAppState() {
		return screen;
	}

    /** Returns the signed-in user's account id. */
    public static Text getUserAccountId() {
		// Reads through the current screen's account manager, so initialize must have run first.
		return MerchantScreens.getAppState().getAccountManager().getUserAccountId();
	}

    /**
     * Returns whether the screen is narrower than 700 points.
     */
	public static boolean isSmallScreen() {
		// 700 points is the only breakpoint: a width of 699.9 counts as small, and 700 counts as
		// tablet.
		return AppFacade.getScreenSize().width < 700.0F;
	}

	/**
	 * Returns whether the screen is at least 700 points wide, the opposite of isSmallScreen.
	 */
	public static boolean isTablet() {
		return !MerchantScreens.isSmallScreen();
	}

	/**
	 * Returns the color used to render mandatory field backgrounds.
	 */
	private static ColorValue getMandatoryBackground() {
		return MerchantScreens.surfaceColor();
	}

    /**
     * Returns the neutral (black) foreground colour.
     */
    public static ColorValue getNeutralColor() {
    	// applyTheme gives this black to most text styles: LINK, LABEL, MESSAGE_BOX, form fields,
    	// sliders and selectors.
    	return ColorValue.black();
    }

    /**
     * Returns divider colour used when drawing separators in lists.
     */
    public static ColorValue dividerColor() {
    	// This mid grey (215 of 255) colours radio borders, disabled field backgrounds and every
    	// field border in applyTheme.
    	return ColorValue.fromRgba(215.0F / 255.0F, 215.0F / 255.0F, 215.0F / 255.0F, 1.0F);
    }

    /** Builds a text style in the background-dependent colour, scaled up slightly. */
	public static TextStyle createScaledStyle() {
	    // Starts from a fresh TextStyle's default size and multiplies it by 1.1, so a 14-point
	    // default becomes 15.4. The colour follows getBackgroundColor.
	    TextStyle v_style = new TextStyle();
	    v_style.setColor(MerchantScreens.getBackgroundColor());
	    v_style.setFontSize(v_style.getFontSize() * 1.1F);
	    v_style.setFontName(getAppState().regularFont());

	    return v_style;
	}

	/**
	 * Builds the baseline text style used for labels on this screen.
	 */
	public static TextStyle createDefaultStyle() {
	    TextStyle v_style = new TextStyle();
	    // Takes the colour from the theme's LABEL style, which applyTheme sets to the neutral
	    // black. The size is the fresh style's default plus one point.
	    v_style.setColor(screen.getTheme().getTextStyle(new Text("LABEL")).getColor());
	    v_style.setFontSize(v_style.getFontSize() + 1.0F);
	    v_style.setFontName(getAppState().regularFont());

	    return v_style;
	}

	/** Builds the caption style, one point larger, in the app font. */
	public static TextStyle createCaptionBold() {
		// Starts from the theme's CAPTION style, so once applyTheme has run it carries the body
		// size and the primary brand colour, and then adds one point.
		ThemeStyle v_theme = AppHelper.getGlobal().getScreenState();
		TextStyle v_textStyle = v_theme.getTextStyle(new Text("CAPTION"));
	    v_textStyle.setFontSize(v_textStyle.getFontSize() + 1.0F);
	    v_textStyle.setFontName(getAppState().regularFont());

	    return v_textStyle;
	}

	/**
	 * Returns twice the button size stored in the theme settings.
	 */
	public static Size getDoubledSize() {
		ThemeStyle v_theme = AppHelper.getGlobal().getScreenState();
		Size v_size = v_theme.getSquareSize();
		// Doubles both sides, so a 40 by 40 square size gives 80 by 80.
		Size v_result = new Size(v_size.width * 2.0F, v_size.height * 2.0F);
		return v_result;
	}

	/** Resolves primary brand colour. */
    public static ColorValue getPrimaryColor() {
    	return screen.getPrimaryColor();
    }

    /** Returns white or black depending on the app type. */
    public static ColorValue getBackgroundColor() {
    	// The default app gets white and any other app gets black; createScaledStyle uses this
    	// value as a text colour.
    	boolean v_defaultApp = screen.isDefaultApp();

    	ColorValue v_result = ColorValue.white();
        if (v_defaultApp != true) {
        	v_result = ColorValue.black();
        }

    	return v_result;
    }

    /** Returns the shared base colour. */
    public static ColorValue getBaseColor() {
    	return OrderViewBuilder.getBaseColor();
    }

    /** Returns the highlight colour, which is the primary colour. */
    public static ColorValue getHighlightColor() {
    	return MerchantScreens.getPrimaryColor();
    }

    /** Returns the current text colour. */
    public static ColorValue getTextColor() {
    	return screen.getTextColor();
    }

    /** Detects whether the app shows a single location. */
    public static boolean isSingleLocation() {
    	// The special app never counts as single location. Any other app with no request loaded
    	// yet counts as single location; with a request, a LOCATION_COUNT of 0 or 1 counts as
    	// single.
    	boolean v_singleApp = MerchantScreens.getAppState().isSpecialApp();

    	boolean v_result = false;
        if (v_singleApp != true) {
        	TableEntity v_sessionInfo = MerchantScreens.getAppState().getRequest();
        	if (v_sessionInfo != null) {
        		Text d_LOCATION_COUNT = new Text("LOCATION_COUNT");
        		int v_locationCount = Strings.toInt(v_sessionInfo.getValue(d_LOCATION_COUNT));
        		v_result = v_locationCount <= 1;
        	}
        	else {
        		v_result = true;
        	}
        }

        return v_result;
    }

    /** Detects whether powered-by badge should be shown. */
    public static boolean shouldShowPoweredBy() {
        Text d_BRANDING_YN = new Text("POWERED_BY_YN");

        // The badge is shown by default, including when no request exists. Only a POWERED_BY_YN of
        // exactly "N" hides it.
        boolean v_result = true;
    	TableEntity v_sessionInfo = MerchantScreens.getAppState().getRequest();
		if (v_sessionInfo != null) {
			Text v_brandingFlag = v_sessionInfo.getValue(d_BRANDING_YN);
			Text d_DEFAULT_NO = new Text("N");
			if (d_DEFAULT_NO.isEqual(v_brandingFlag)) {
				v_result = false;
			}
		}

    	return v_result;
    }


    /** Returns the account manager of the app screen. */
    public static AccountManager getSettings() {
        return MerchantScreens.getAppState().getAccountManager();
    }

    /**
     * Alias for getSettings; both return the same account manager.
     */
    public static AccountManager getAccount() {
        return getSettings();
    }

    public static void addAddressLine(Text p_line, LayoutContainer p_layoutContainer, TextStyle p_textStyle) {
        // Address lines go through addLabelIfSet, so empty lines add nothing.
        addLabelIfSet(p_line, p_layoutContainer, p_textStyle);
    }

    /** Opens the address editor for an item and listens for its result. */
	static void openAddressEditor(Control p_control, DirectionalLayout p_layout, TableEntity p_order, TableEntity p_item) {
		// The editor opens in edit mode on the existing item and is pushed as a child of the page
		// that owns the layout. Its listener, built from the calling control, layout and order,
		// receives the chosen address.
		AddressFormScreen v_addressEditor = new AddressFormScreen();
		v_addressEditor.setEditMode(true);
		v_addressEditor.setEntity(p_item);
		Page v_page = p_layout.getContainerListener();
		v_page.pushChildPage(v_addressEditor);
		v_addressEditor.setListener(new AddressPickerHandler(p_control, p_layout, p_order));
	}

	/** Goes back one page and registers the checkout callback. */
	public static void initSession() {
	    // Going back happens first, and only then is the new callback registered on the screen.
	    MerchantScreens.getAppState().goBack();
	    StartupCallback v_checkoutCallback = new StartupCallback();
	    MerchantScreens.getAppState().setCallback(v_checkoutCallback);

	}

	/** Configures the global state and server address, creates the app screen and applies the theme. */
	public static void initialize() {
		// Order matters here: the global flags and server URL are set before the screen is
		// created. The screen must exist before OrderViewBuilder and applyTheme use it, because
		// applyTheme reads getAppState. start runs last, on a fully themed screen.
		AppController v_global = AppHelper.getGlobal();
		v_global.setInitialized(true);
		v_global.setUserName(new Text("USER"));
		Text v_url = new Text();
		// The URL is the environment host, then "/shop/", then the apiVersionString token, then
		// "/shop_api/api.php". Changing the token changes the API path. The wtd.server setting,
		// when set, names the host instead (the local server stand-in).
		String v_server = System.getProperty("wtd.server");
		v_url.append(v_server != null ? new Text(v_server) : v_global.isProduction() ? new Text("https://www.shop.example")
				: new Text("http://test.shop.example"));
		v_url.append(new Text("/shop/"));
		v_url.append(apiVersionString());
		v_url.append(new Text("/shop_api/api.php"));
		v_global.setServerUrl(v_url);
		screen = new AppScreen();
		OrderViewBuilder.setAppScreen(screen);
		// The session key is the app name with every space removed, so "Corner Shop" becomes
		// "CornerShop". The page title keeps the spaces.
		v_global.setSessionKey(TextUtils.replaceText(new Text(" "), new Text(""), screen.getAppName()));
		v_global.setPageTitle(screen.getAppName());
		applyTheme(new AppBranding());
		screen.start();
	}

	/** Applies screen-wide theme colours and fonts. */
    public static void applyTheme(AppBranding p_branding) {
        // Each setting below writes into the global ThemeStyle, so it affects pages created
        // afterwards. Each text style is read by name, changed, and written back with setTextStyle
        // under the same name.
        ThemeStyle v_theme = AppHelper.getGlobal().getScreenState();
        v_theme.setBackgroundColor(MerchantScreens.getAppState().getAccentColor());
        v_theme.setShadowOpacity(0.0F);
        v_theme.setBackgroundImage((Text)null);
        v_theme.setNavigationColor(MerchantScreens.getBaseColor());
        v_theme.setDisabledAlpha(0.7F);
        v_theme.setBorderWidth(2.0F);
        v_theme.setBorderColor(OrderViewBuilder.getDefaultColor());
    	// The brand primary colour drives the theme primary and the CAPTION, MESSAGE_BOX_TITLE and
    	// BUTTON text. The highlight uses the screen's own primary colour instead.
    	ColorValue v_primary = p_branding.getPrimaryBrandColour();
        v_theme.setPrimaryColor(v_primary);
    	v_theme.setButtonBackground(MerchantScreens.getTextColor());
    	v_theme.setButtonPressedColor(MerchantScreens.getTextColor());
        v_theme.setHighlightColor(MerchantScreens.getPrimaryColor());
        v_theme.setSurfaceColor(MerchantScreens.surfaceColor());
        v_theme.setItemSpacing(OrderViewBuilder.getSmallGap());
        v_theme.setBackgroundColor(OrderViewBuilder.getDefaultColor());
        v_theme.setSeparatorColor(OrderViewBuilder.getDefaultColor());
        v_theme.setBlurRadius(0.0F);
    	v_theme.setColor(OrderViewBuilder.getDefaultColor(), new Text("MESSAGE_BOX_TITLE"));
        v_theme.setLinkColor(MerchantScreens.getTextColor());
    	v_theme.setInputBackground(MerchantScreens.surfaceColor());
        v_theme.setColor(MerchantScreens.dividerColor(), new Text("RADIO_BORDER"));
    	v_theme.setRadioBorderWidth(1.0F);
        v_theme.setRadioCornerRadius(4.0F);
    	v_theme.setColor(MerchantScreens.surfaceColor(), new Text("TEXT_FIELD_BACKGROUND"));
    	// Mandatory backgrounds use getMandatoryBackground, which returns the same near-white as
    	// the normal background, so mandatory and normal fields currently look the same.
    	v_theme.setColor(MerchantScreens.getMandatoryBackground(), new Text("TEXT_FIELD_BACKGROUND_MANDATORY"));
    	v_theme.setColor(MerchantScreens.dividerColor(), new Text("TEXT_FIELD_BACKGROUND_DISABLED"));
    	v_theme.setColor(MerchantScreens.dividerColor(), new Text("TEXT_FIELD_BORDER"));
    	v_theme.setTextFieldBorderWidth(1.0F);
    	v_theme.setTextFieldCornerRadius(4.0F);
    	v_theme.setColor(MerchantScreens.surfaceColor(), new Text("TEXT_AREA_BACKGROUND"));
    	v_theme.setColor(MerchantScreens.getMandatoryBackground(), new Text("TEXT_AREA_BACKGROUND_MANDATORY"));
    	v_theme.setColor(MerchantScreens.dividerColor(), new Text("TEXT_AREA_BACKGROUND_DISABLED"));
    	v_theme.setColor(MerchantScreens.dividerColor(), new Text("TEXT_AREA_BORDER"));
    	v_theme.setTextAreaBorderWidth(1.0F);
    	v_theme.setTextAreaCornerRadius(4.0F);
    	v_theme.setColor(MerchantScreens.surfaceColor(), new Text("DATE_PICKER_BACKGROUND"));
    	v_theme.setColor(MerchantScreens.getMandatoryBackground(), new Text("DATE_PICKER_BACKGROUND_MANDATORY"));
    	v_theme.setColor(MerchantScreens.dividerColor(), new Text("DATE_PICKER_BACKGROUND_DISABLED"));
    	v_theme.setColor(MerchantScreens.dividerColor(), new Text("DATE_PICKER_BORDER"));
    	v_theme.setDatePickerCornerRadius(4.0F);
    	v_theme.setDatePickerBorderWidth(1.0F);
    	v_theme.setColor(MerchantScreens.surfaceColor(), new Text("SELECT_BACKGROUND"));
    	v_theme.setColor(MerchantScreens.getMandatoryBackground(), new Text("SELECT_BACKGROUND_MANDATORY"));
    	v_theme.setColor(MerchantScreens.dividerColor(), new Text("SELECT_BACKGROUND_DISABLED"));
    	v_theme.setColor(MerchantScreens.dividerColor(), new Text("SELECT_BORDER"));
    	v_theme.setSelectCornerRadius(4.0F);
    	v_theme.setSelectBorderWidth(1.0F);
        // The body size goes to captions, links, message text and form controls, and the title
        // size goes to labels, message titles and buttons.
        float v_bodyFontSize = FontSizes.getBodySize();
        float v_titleFontSize = FontSizes.getTitleSize();
        TextStyle v_textStyle = v_theme.getTextStyle(new Text("CAPTION"));
        v_textStyle.setFontSize(v_bodyFontSize);
        v_textStyle.setColor(p_branding.getPrimaryBrandColour());
        v_textStyle.setFontName(new Text("Verdana"));
        v_theme.setTextStyle(v_textStyle, new Text("CAPTION"));
        v_textStyle = v_theme.getTextStyle(new Text("LINK"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        v_textStyle.setFontName(new Text("Verdana"));
        v_textStyle.setFontSize(v_bodyFontSize);
        v_theme.setTextStyle(v_textStyle, new Text("LINK"));
        v_textStyle = v_theme.getTextStyle(new Text("LABEL"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        // LABEL keeps the theme's existing font; only its colour and size change here.
        v_textStyle.setFontSize(v_titleFontSize);
        v_theme.setTextStyle(v_textStyle, new Text("LABEL"));
        v_textStyle = v_theme.getTextStyle(new Text("MESSAGE_BOX"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        v_textStyle.setFontName(new Text("Verdana"));
        v_textStyle.setFontSize(v_bodyFontSize);
        v_theme.setTextStyle(v_textStyle, new Text("MESSAGE_BOX"));
        v_textStyle = v_theme.getTextStyle(new Text("MESSAGE_BOX_TITLE"));
        v_textStyle.setColor(p_branding.getPrimaryBrandColour());
        v_textStyle.setFontName(MerchantScreens.getAppState().regularFont());
        v_textStyle.setFontSize(v_titleFontSize);
        v_theme.setTextStyle(v_textStyle, new Text("MESSAGE_BOX_TITLE"));
        v_textStyle = v_theme.getTextStyle(new Text("BUTTON"));
        v_textStyle.setColor(v_primary);
        v_textStyle.setFontSize(v_titleFontSize);
        v_theme.setTextStyle(v_textStyle, new Text("BUTTON"));
        v_textStyle = v_theme.getTextStyle(new Text("TEXT_AREA"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        v_textStyle.setFontName(new Text("Verdana"));
        v_textStyle.setFontSize(v_bodyFontSize);
        v_theme.setTextStyle(v_textStyle, new Text("TEXT_AREA"));
        v_textStyle = v_theme.getTextStyle(new Text("SLIDER"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        v_textStyle.setFontSize(v_bodyFontSize);
        v_textStyle.setFontName(new Text("Verdana"));
        v_theme.setTextStyle(v_textStyle, new Text("SLIDER"));
        v_textStyle = v_theme.getTextStyle(new Text("DATE_PICKER"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        v_textStyle.setFontSize(v_bodyFontSize);
        v_textStyle.setFontName(new Text("Verdana"));
        v_theme.setTextStyle(v_textStyle, new Text("DATE_PICKER"));
        v_textStyle = v_theme.getTextStyle(new Text("RADIO_SELECTED"));
        // Selected radio text uses the branding's best colour, and unselected text uses a mid grey
        // of 0.4 per channel.
        v_textStyle.setColor(p_branding.getBestColour());
        v_textStyle.setFontSize(v_bodyFontSize);
        v_textStyle.setFontName(new Text("Verdana"));
        v_theme.setTextStyle(v_textStyle, new Text("RADIO_SELECTED"));
        v_textStyle = v_theme.getTextStyle(new Text("RADIO_UNSELECTED"));
    	ColorValue v_unselected = ColorValue.fromRgba(0.4F, 0.4F, 0.4F, 1.0F);
        v_textStyle.setColor(v_unselected);
        v_textStyle.setFontSize(v_bodyFontSize);
        v_textStyle.setFontName(new Text("Verdana"));
        v_theme.setTextStyle(v_textStyle, new Text("RADIO_UNSELECTED"));
        v_textStyle = v_theme.getTextStyle(new Text("SELECT"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        v_textStyle.setFontSize(v_bodyFontSize);
        v_textStyle.setFontName(new Text("Verdana"));
        v_theme.setTextStyle(v_textStyle, new Text("SELECT"));
        v_textStyle = v_theme.getTextStyle(new Text("DATE_PICKER"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        v_textStyle.setFontSize(v_bodyFontSize);
        v_textStyle.setFontName(new Text("Verdana"));
        v_theme.setTextStyle(v_textStyle, new Text("DATE_PICKER"));
        v_textStyle = v_theme.getTextStyle(new Text("TEXT_FIELD"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        v_textStyle.setFontSize(v_bodyFontSize);
        v_textStyle.setFontName(new Text("Verdana"));
        v_theme.setTextStyle(v_textStyle, new Text("TEXT_FIELD"));
        v_textStyle = v_theme.getTextStyle(new Text("VALUE_SELECTOR_UNSELECTED"));
        v_textStyle.setColor(MerchantScreens.getNeutralColor());
        v_textStyle.setFontSize(v_bodyFontSize);
        v_textStyle.setFontName(new Text("Verdana"));
        v_theme.setTextStyle(v_textStyle, new Text("VALUE_SELECTOR_UNSELECTED"));
    	ColorValue v_selected = ColorValue.darkGray();
        v_theme.setColor(v_selected, new Text("VALUE_SELECTOR_SELECTED"));
        // Animations default to sliding from the right, and in landscape they are replaced with
        // none.
        v_theme.setCaptionPosition(Control.CaptionPosition.CAPTION_POSITION_TOP_LEFT);
        v_theme.setHideAnimation(Animations.AnimationType.ANIMATION_RIGHT);
        v_theme.setShowAnimation(Animations.AnimationType.ANIMATION_RIGHT);
        if (AppHelper.isLandscape()) {
            v_theme.setHideAnimation(Animations.AnimationType.ANIMATION_NONE);
            v_theme.setShowAnimation(Animations.AnimationType.ANIMATION_NONE);
        }

    }

    /**
     * Selects published services (PUBLISHED_YN "Y") of the service types in OrderViewBuilder's
     * list. Each comes with inputs, products and timeslots, with the category linked as parent.
     * Results are sorted by category id and then name, so addServiceList sees each category's
     * services together and shows one heading per run.
     */
    private static TableEntity buildServiceListQuery() {
    	TableEntity v_result = ModelRegistry.service();
	    v_result.setForeignKeyValue(new Text("Y"), new Text("PUBLISHED_YN"));
	    v_result.addChildren(OrderViewBuilder.getServiceTypes(), new Text("IN"), new Text("SERV_TYPE"));
		v_result.addChild(ModelRegistry.serviceInput());
		v_result.addChild(ModelRegistry.serviceProduct());
		v_result.addChild(ModelRegistry.serviceTimeslot());
	    v_result.linkParent(ModelRegistry.serviceCategory());
	    v_result.addOrderBy(new Text("SERVICE_CATEGORY_ID"), new Text("ASC"));
	    v_result.addOrderBy(new Text("NAME"), new Text("ASC"));

    	return v_result;
    }

    /**
     * Delegates fetching the view to the app screen.
     */
	public static void fetchView(TableEntity p_request, Page p_page, Text p_key, PairPlainHandler p_handler) {
		screen.fetchView(p_request, p_page, p_key, p_handler);
	}

	/**
	 * Returns the given text unchanged.
	 */
	public static Text passThrough(Text p_value) {
		return p_value;
	}

    /**
     * Builds the page header with a back button and a title.
     */
    static public void addBackHeaderRow(BaseOrderPage p_page, Text p_title) {
    	// Builds a horizontal row filled with the brand primary colour. Tapping the back arrow
    	// closes p_page through ClosePageListener.
    	AppBranding v_branding = p_page.getBranding();

    	LayoutContainer v_heading = p_page.createStandardContainer();
    	v_heading.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
    	v_heading.setLayerFill(v_branding.getPrimaryBrandColour());

    	v_heading.setPlacement(LayoutContainer.Placement.PLACEMENT_EVEN_FILL);
    	Control v_backControl = v_heading.addImage(MerchantScreens.backArrowIcon(v_branding));
    	v_backControl.addChangeListener(new ClosePageListener(p_page));

    	LabelControl v_titleControl = v_heading.addMultilineText(p_title);
    	TextStyle v_titleStyle = screen.getTitleStyle();
    	v_titleControl.setStyle(v_titleStyle);
    	// The title colour comes from the branding's getPrimaryColour and is set after the screen
    	// title style, so it overrides that style's colour.
    	v_titleControl.setTextColor(v_branding.getPrimaryColour());
    }

    /**
     * Adds the standard page header.
     */
    static public void addHeaderRow(BaseOrderPage p_page, Text p_storeName) {
    	OrderViewBuilder.addPageHeader(p_page, p_storeName);
    }

	/**
	 * Resizes the control to a square of 80% of its width.
	 */
	public static Control shrinkWidth(Control p_control) {
		// A control 50 wide becomes 40 by 40. Height is ignored, so a non-square control becomes
		// square.
		float v_width = p_control.getSize().width * 0.8F;
		p_control.setSize(new Size(v_width, v_width));

		return p_control;
	}

    /** Adds the "Powered by" row with the logo when it should be shown. */
    public static void addPoweredByLabel(DirectionalLayout p_layout, ColorValue p_textColor) {
    	if (shouldShowPoweredBy()) {
    		// This button is never added to a layout. It only provides a reference height, shrunk
    		// to 60 percent, for sizing the logo below.
    		ButtonControl v_reference = new ButtonControl();
    		v_reference.setValue(new Text("X"));
    		v_reference.setSize(new Size(v_reference.getSize().width * 0.6F, v_reference.getSize().height * 0.6F));

    		LayoutContainer v_container = p_layout.addStandardControl();
    		v_container.setSpacing(ThemeStyle.getPadding() * 0.5F);
    		// The whole row, both text and logo, sends taps to WebsiteLinkListener.
    		v_container.addTapHandler(new WebsiteLinkListener());
    		LabelControl v_label = v_container.addMultilineText(new Text("Powered by"));
    		v_label.setFontSize(10.0F);
    		v_label.setTextColor(p_textColor);

    		Text v_logo = new Text("tudoo_biz_logo_short.svg");
    		// The logo file depends on whether the app is the default app.
    		if (getAppState().isDefaultApp()) {
    			v_logo = new Text("tudoo_logo_short.svg");
    		}

    		AppFacade.passThrough(v_logo, new Text("com.WGA.WTD-SHARED"));
    		Control v_logoControl = v_container.addImage(v_logo);
    		v_logoControl.setCornerRadius(8.0F);
    		// scale the logo to 1.5 times the height of a reference button
    		float v_scale = v_reference.getSize().height / v_logoControl.getSize().height * 1.5F;
    		// The same factor applies to both sides, so the logo keeps its aspect ratio. A
    		// reference height of 18 and a logo height of 24 give 18 / 24 × 1.5 = 1.125.
    		v_logoControl.setSize(new Size(v_logoControl.getSize().width * v_scale, v_logoControl.getSize().height * v_scale));
    	}
    }

    /** Shows a login prompt with login and register buttons. */
    public static void addLoginPrompt(DirectionalLayout p_layout, Page p_order, Text p_destination, final Task p_afterLogin) {
			// The outer horizontal row holds an active, empty vertical layout before and after the
			// centre column, the later one being v_rightSpacer. These frame the prompt on both
			// sides.
			DirectionalLayout v_buttonContainer = p_layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
			v_buttonContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setActive(true);

			Text v_text = new Text();
			Text d_LOGIN_REQUEST = new Text("You need to login ");
			v_text.append(d_LOGIN_REQUEST);
			// The prompt reads "You need to login " followed by p_destination, so the caller
			// supplies the rest of the sentence.
			v_text.append(p_destination);
			DirectionalLayout v_promptColumn = v_buttonContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
	    	LayoutContainer v_container = v_promptColumn.addStandardControl();
			LabelControl v_label = v_container.addMultilineText(v_text);
			v_label.setStyle(OrderViewBuilder.getSmallTextStyle());

			v_container.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_CENTRE);

			LayoutContainer v_iconContainer = v_promptColumn.addStandardControl();
			Text d_PERSON_IMAGE = new Text("user_black.svg");
			OrderViewBuilder.applySharedPrefix(d_PERSON_IMAGE);
			Control v_person = v_iconContainer.addImage(d_PERSON_IMAGE);

			// The person icon is drawn at twice its natural size. v_actionSize is reused below for
			// the login button.
			Size v_actionSize = new Size(v_person.getSize().width * 2.0F, v_person.getSize().height * 2.0F);
			v_person.setSize(v_actionSize);

			MerchantScreens.addPoweredByLabel(v_promptColumn, OrderViewBuilder.getHighlightColor());

			LayoutContainer v_buttonsContainer = v_promptColumn.addStandardControl();
			v_buttonsContainer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_CENTRE);

			// The login button is half the page width, capped at the page style's maximum. A
			// 600-wide page with a 250 maximum gives 250, and a 400-wide page gives 200. Its
			// height is double its natural height.
			float v_maxWidth = p_order.getStyle().getMaxWidth();
			float v_actionWidth = p_order.getWidth() / 2.0F;
			float v_firstButtonWidth = v_actionWidth;
			if (v_actionWidth > v_maxWidth) {
				v_firstButtonWidth = v_maxWidth;
			}

			Control v_loginButton = v_buttonsContainer.addLabel(new Text("Login"));
			v_actionSize = new Size(v_firstButtonWidth, v_loginButton.getSize().height * 2.0F);
			v_loginButton.setSize(v_actionSize);

			OpenLoginAction v_loginListener = new OpenLoginAction(p_order);
			v_loginButton.addChangeListener(v_loginListener);

			Control v_registerButton = v_buttonsContainer.addLabel(new Text("Register"));
			// The register button copies the login button's final size so both buttons match.
			v_registerButton.setSize(v_loginButton.getSize());

			OpenAccountAction v_registerListener = new OpenAccountAction(p_order);
			v_registerButton.addChangeListener(v_registerListener);
			
			DirectionalLayout v_rightSpacer = v_buttonContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
			v_rightSpacer.setActive(true);

			// The login task is scheduled with a 0.1 delay rather than run inline.
			AppFacade.runAfterDelay(new DelayedLoginTask(p_afterLogin), 0.1F);
    }

    /**
     * Adds a note on the merchant's current order processing time.
     */
	public static void addProcessingTime(TableEntity p_location, DirectionalLayout p_layoutContainer) {
		// The note is skipped when ORDER_TIME_MINS is empty or "0". A value of "15" gives
		// "Merchant is currently taking 15 minutes to process orders" in the warning colour.
		Text v_processingTime = p_location.getValue(new Text("ORDER_TIME_MINS"));
		if (!new Text("").isEqual(v_processingTime) && !new Text("0").isEqual(v_processingTime)) {
			Text v_text = new Text();
			Text d_PROCESSING_TIME = new Text("Merchant is currently taking ");
			v_text.append(d_PROCESSING_TIME);
			v_text.append(v_processingTime);
			Text d_PROCESSING = new Text(" minutes to process orders");
			v_text.append(d_PROCESSING);

	    	LayoutContainer v_container = p_layoutContainer.addStandardControl();
	    	v_container.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
	    	LabelControl v_label = v_container.addMultilineText(v_text);
	    	TextStyle v_textStyle = AppHelper.getGlobal().getScreenState().getTextStyle(new Text("CAPTION"));
	    	v_label.setStyle(v_textStyle);
	    	ColorValue v_color = OrderViewBuilder.getWarningColor();
	    	v_label.setTextColor(v_color);
		}
	}

	/**
	 * Adds an input row for each service input, pre-filled from the stored values.
	 */
	public static void addServiceInputs(TableEntity p_service, DirectionalLayout p_layout, Dictionary p_storedInputs) {
		SafeList v_inputs = p_service.getChildrenOf(new Text("WTD_SERVICE_INPUT"));
		// When the service has no inputs, nothing is added and the layout is left untouched.
		if (v_inputs.count() > 0) {
			p_layout.setActive(true);
			p_layout.setLayerFill(OrderViewBuilder.getPanelColor());
			Container v_panel = p_layout.addTable();
			v_panel.setLayerFill(ColorValue.transparent());
			// Two validations are shared by all rows: the order input model's INPUT validation for
			// text and address fields, and a currency input type for numeric fields.
			FormField v_textValidation = ModelRegistry.orderInput().getValidation(new Text("INPUT"));
			FormField v_currencyValidation = new FormField();
			v_currencyValidation.setInputType(FormField.InputType.VALIDATION_INPUT_CURRENCY);
			TextStyle v_captionStyle = AppHelper.getGlobal().getScreenState().getTextStyle(new Text("CAPTION"));
			for (TableEntity v_input : (SafeList<TableEntity>)v_inputs) {
				DirectionalLayout v_row = v_panel.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
				v_row.setLayerFill(OrderViewBuilder.getDefaultColor());
				LayoutContainer v_container = v_row.addStandardControl();
				v_container.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
				Text v_title = new Text();
				v_title.append(v_input.getValue(new Text("TITLE")));
				// Mandatory inputs get " *" after the title, matching the rule that
				// validateServiceInputs enforces.
				if (new Text("Y").isEqual(v_input.getValue(new Text("MANDATORY_YN")))) {
					v_title.append(new Text(" *"));
				}

				v_container.addMultilineText(v_title).setStyle(v_captionStyle);
				Text v_type = v_input.getValue(new Text("TYPE"));
				Control v_field;
				// TYPE "1" makes a currency field and "2" makes an address field with an "Add
				// Address" button. Any other value, empty included, makes a plain text field.
				if (new Text("1").isEqual(v_type)) {
					TextFieldControl v_numberField = v_container.addTextField(buildServiceInputName(v_input));
					v_field = v_numberField;
					v_numberField.setLayoutInfo(v_currencyValidation);
				}
				else if (new Text("2").isEqual(v_type)) {
					// The address field starts empty. ProductAddListener gets the label, layout,
					// input record and a fresh address entity so it can fill the field later.
					LabelControl v_addressLabel = v_container.addMultilineField(new Text(""), buildServiceInputName(v_input));
					v_addressLabel.setFontSize(OrderViewBuilder.getSmallTextStyle().getFontSize());
					v_addressLabel.setLayoutInfo(v_textValidation);
					Control v_addButton = v_container.addTitledPanel(new Text("Add Address"), buildButtonName(v_input));
					TableEntity v_address = ModelRegistry.address();
					v_addButton.addChangeListener(new ProductAddListener(v_addressLabel, p_layout, v_input, v_address));
					v_field = v_addressLabel;
				}
				else {
					TextFieldControl v_textField = v_container.addTextField(buildServiceInputName(v_input));
					v_field = v_textField;
					v_textField.setLayoutInfo(v_textValidation);
				}

				v_field.fillWidth();
				// The pre-fill looks up the stored entry by SERVICE_INPUT_ID and reads its INPUT
				// value, the shape that buildServiceInputs produces, so typed values survive a
				// rebuild of the page.
				Dictionary v_stored = (Dictionary)p_storedInputs.valueFor(v_input.getValue(new Text("SERVICE_INPUT_ID")));
				if (v_stored != null) {
					v_field.setValue((Text)v_stored.valueFor(new Text("INPUT")));
				}
			}
		}
	}

	/**
	 * Adds the distance to the location in miles, or its postal town when no distance is known.
	 */
	public static void addDistance(TableEntity p_location, DirectionalLayout p_layout, boolean p_showTown) {
		// A negative DISTANCE means no distance is known, and the town may then be shown instead.
		double v_distance = Strings.toDouble(p_location.getValue(new Text("DISTANCE")));
		Text v_text = new Text();
		if (v_distance >= 0.0) {
			// Works on the decimal text: "0.4" gives "< 1 mi", "3.75" gives "3.7 mi" because the
			// decimal is cut rather than rounded, and "12.3" gives "12 mi".
			SafeList v_parts = TextUtils.splitText(Strings.fromDouble(v_distance), new Text("."));
			if (((Text)v_parts.at(0)).isEqual(new Text("0"))) {
				v_text.append(new Text("< 1"));
			}
			else {
				v_text.append((Text)v_parts.at(0));
				// one decimal place only for single-digit distances
				if (v_parts.count() > 1 && ((Text)v_parts.at(0)).length() <= 1) {
					v_text.append(new Text("."));
					v_text.append(((Text)v_parts.at(1)).left(1));
				}
			}

			v_text.append(new Text(" mi"));
		}
		else if (p_showTown) {
			// The town comes from the location's ADDRESS_ID foreign record; without that record
			// the text stays empty.
			TableEntity v_address = p_location.getForeignKey(new Text("ADDRESS_ID"));
			if (v_address != null) {
				v_text.append(v_address.getValue(new Text("POSTAL_TOWN")));
			}
		}

		LayoutContainer v_container = p_layout.addStandardControl();
		v_container.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
		Text v_icon = new Text("location.svg");
		OrderViewBuilder.applySharedPrefix(v_icon);
		ImageControl v_locationIcon = v_container.addImage(v_icon);
		// Three calls leave a square of 0.8³ = 0.512 of the original width, so 50 becomes 25.6.
		shrinkWidth(v_locationIcon);
		shrinkWidth(v_locationIcon);
		shrinkWidth(v_locationIcon);
		// The icon is always added, but the caption follows only when there is text.
		if (!new Text("").isEqual(v_text)) {
			v_container.addMultilineText(v_text).setStyle(AppHelper.getGlobal().getScreenState().getTextStyle(new Text("CAPTION")));
		}
	}

	/**
	 * Loads the entity's image into the named image control.
	 */
	public static void loadImage(TableEntity p_logo, Text p_imageName, Page p_order) {
	    // The named control must be an ImageControl; the image comes from the entity's IMAGE
	    // column.
	    ImageControl v_logoImage = (ImageControl)p_order.getControl(p_imageName);
	    Text d_IMAGE = new Text("IMAGE");
	    Text v_logo = p_logo.getValue(d_IMAGE);
	    v_logoImage.setImage(v_logo, false);
	}

    /**
     * Displays opening hours for a single day, optionally only when today's
     * availability should be listed.
     */
	public static void addOpeningHours(TableEntity p_location, Text p_dayPrefix, LayoutContainer p_container, boolean p_onlyIfToday) {
		// Today's full weekday name comes from the EEEE pattern. The comparison below expects it
		// to match the English names used here.
		DateTime v_dateTime = DateTime.now();
		DateFormatter v_dateFormatter = new DateFormatter();
		Text d_DAY_OF_WEEK = new Text("EEEE");
		v_dateFormatter.setPattern(d_DAY_OF_WEEK);
		Text v_today = v_dateFormatter.formatDate(v_dateTime);

		// Maps the three-letter prefix to a full day name. Any prefix not listed, MON included,
		// falls back to "Monday".
		Text d_MONDAY = new Text("Monday");
		Text v_monday = d_MONDAY;
		Text d_TUESDAY = new Text("Tuesday");
		Text d_AT_TUESDAY = new Text("TUE");
		if (d_AT_TUESDAY.isEqual(p_dayPrefix)) {
			v_monday = d_TUESDAY;
		}

		Text d_WEDNESDAY = new Text("Wednesday");
		Text d_AT_WEDNESDAY = new Text("WED");
		if (d_AT_WEDNESDAY.isEqual(p_dayPrefix)) {
			v_monday = d_WEDNESDAY;
		}

		Text d_THURSDAY = new Text("Thursday");
		Text d_AT_THURSDAY = new Text("THU");
		if (d_AT_THURSDAY.isEqual(p_dayPrefix)) {
			v_monday = d_THURSDAY;
		}

		Text d_FRIDAY = new Text("Friday");
		Text d_AT_FRIDAY = new Text("FRI");
		if (d_AT_FRIDAY.isEqual(p_dayPrefix)) {
			v_monday = d_FRIDAY;
		}

		Text d_SATURDAY = new Text("Saturday");
		Text d_AT_SATURDAY = new Text("SAT");
		if (d_AT_SATURDAY.isEqual(p_dayPrefix)) {
			v_monday = d_SATURDAY;
		}

		Text d_SUNDAY = new Text("Sunday");
		Text d_AT_SUNDAY = new Text("SUN");
		if (d_AT_SUNDAY.isEqual(p_dayPrefix)) {
			v_monday = d_SUNDAY;
		}

		// With p_onlyIfToday set, days other than today are skipped entirely; without it, every
		// day is added.
		if (!p_onlyIfToday || v_today.isEqual(v_monday)) {
			// Builds the column name from the prefix, such as MON_OPEN, and keeps the first five
			// characters of its value, so "09:00:00" becomes "09:00". The close time is read the
			// same way.
			Text v_openText = new Text();
			v_openText.append(p_dayPrefix);
			Text d_OPEN = new Text("_OPEN");
			v_openText.append(d_OPEN);
			v_openText = p_location.getValue(v_openText);
			v_openText = v_openText.left(5);

			Text v_closeText = new Text();
			v_closeText.append(p_dayPrefix);
			Text d_CLOSE = new Text("_CLOSE");
			v_closeText.append(d_CLOSE);
			v_closeText = p_location.getValue(v_closeText);
			v_closeText = v_closeText.left(5);

			Text v_dayText = new Text();
			v_dayText.append(v_monday);
			Text d_SPACE = new Text(" ");
			v_dayText.append(d_SPACE);
			// Equal open and close times mean the day is closed, giving "Monday closed"; otherwise
			// the line reads "Monday 09:00-17:30".
			if (v_openText.isEqual(v_closeText)) {
				Text d_CLOSED = new Text("closed");
				v_closeText = d_CLOSED;
			}
			else {
				v_dayText.append(v_openText);
				Text d_HYPHEN = new Text("-");
				v_dayText.append(d_HYPHEN);
			}

			v_dayText.append(v_closeText);
	    	LabelControl v_label = p_container.addMultilineText(v_dayText);
	    	ThemeStyle v_style;
			Text v_styleName;
	    	// Today's single line uses the LINK style, and the full list uses CAPTION.
	    	if (p_onlyIfToday) {
	    	    v_style = AppHelper.getGlobal().getScreenState();
	    		v_styleName = new Text("LINK");
	    	}
	    	else {
	    	    v_style = AppHelper.getGlobal().getScreenState();
	    		v_styleName = new Text("CAPTION");
	    	}

	    	TextStyle v_textStyle = v_style.getTextStyle(v_styleName);
	    	v_label.setStyle(v_textStyle);

	    	// In the full list, days other than today are greyed so today stands out.
	    	if (!p_onlyIfToday && !v_today.isEqual(v_monday)) {
	    		ColorValue v_color = OrderViewBuilder.getLightGray();
	    		v_label.setTextColor(v_color);
	    	}
		}
	}

	/**
	 * Adds the opening hours of each day, MON to SUN, in one row. With p_onlyIfToday only the
	 * current day's line appears, for example "Monday 09:00-17:30".
	 */
	public static void addOpeningHours(TableEntity p_location, DirectionalLayout p_layout, boolean p_onlyIfToday) {
		// All seven day lines share this one top-left container.
		LayoutContainer v_container = p_layout.addStandardControl();
		v_container.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
		SafeList v_days = TextUtils.splitText(new Text("MON,TUE,WED,THU,FRI,SAT,SUN"), new Text(","));
		for (int v_loop = 0; v_loop < v_days.count(); v_loop++) {
			addOpeningHours(p_location, (Text)v_days.at(v_loop), v_container, p_onlyIfToday);
		}
	}

	/**
	 * Draws a yes/no toggle that records to an entity field.
	 */
	public static Control addYesNoToggle(Text p_field, TableEntity p_order, LayoutContainer p_layoutContainer) {
		// The options are "On" (Y, accent colour) and "Off" (N, error colour). The N option also
		// gets a copy of the selected label style with white text.
		RadioGroup v_radioGroup = p_layoutContainer.addRadioGroup(p_field);
		Text d_ON = new Text("On");
		Text d_ENABLED = new Text("Y");
		v_radioGroup.addOption(d_ENABLED, d_ON);
		ColorValue v_onColor = OrderViewBuilder.getAccentColor();
		v_radioGroup.setStyle(v_onColor, d_ENABLED);
		Text d_OFF = new Text("Off");
		Text d_NO = new Text("N");
		v_radioGroup.addOption(d_NO, d_OFF);
		ColorValue v_offColor = OrderViewBuilder.getErrorColor();
		v_radioGroup.setStyle(v_offColor, d_NO);
		TextStyle v_style = v_radioGroup.getSelectedLabelStyle().copy();
		ColorValue v_textColor = ColorValue.white();
		v_style.setColor(v_textColor);
		v_radioGroup.setBackground(v_style, d_NO);

		// prepare runs before the default check, so any value it supplies is kept.
		p_order.prepare(v_radioGroup);

		Text d_LOCATION_ENTITY = new Text("WTD_LOCATION");
		// For any table other than WTD_LOCATION, an empty toggle defaults to "N"; location toggles
		// can stay empty.
		if (!d_LOCATION_ENTITY.isEqual(p_order.getTable()) && v_radioGroup.getValue().length() == 0) {
			v_radioGroup.setValue(d_NO);
		}

		return v_radioGroup;
	}

	/** Passes a name/value pair to the app screen. */
    public static void sendAction(Text p_name, Text p_value) {
    	MerchantScreens.getAppState().sendAction(p_name, p_value);
    }

    /** Adds a styled label when the text is not empty. */
    public static void addLabelIfSet(Text p_text, LayoutContainer p_layoutContainer, TextStyle p_textStyle) {
    	// Empty text adds nothing, so no blank label takes up space.
    	if (p_text.length() > 0) {
    		LabelControl v_label = p_layoutContainer.addMultilineText(p_text);
    		v_label.setStyle(p_textStyle);
    	}
    }

    /**
     * Aggregates and renders the service list grouped by category.
     */
	public static void addServiceList(SafeList p_serviceList, TableEntity p_orderProduct, DirectionalLayout p_layout, Dictionary p_serviceInputList, TextMeasurer p_delegate) {
		// Renders the services in list order. When p_serviceInputList has no SERVICE_ID, every
		// service is shown, with a category heading each time the category id changes. When it has
		// one, only that service is shown, without headings, and its action becomes an error icon.
		Text d_ID = new Text("SERVICE_ID");
		Text d_NAME = new Text("NAME");
		Text d_PRICE = new Text("PRICE");
		// Holds the category id of the previous shown row, starting at "0".
		Text v_lastSeen = new Text("0");
		ColorValue v_caption = AppHelper.getGlobal().getScreenState().getTextStyle(new Text("CAPTION")).getColor();
		Text v_order = (Text)p_serviceInputList.valueFor(d_ID);
		// The order-level minimum payment acts as a floor for each service's own minimum.
		int v_minSpend = Strings.toInt(p_orderProduct.getValue(new Text("MIN_PAYMENT")));
		int v_count = 0;
		Text d_SERVICE_CATEGORY_ID = new Text("SERVICE_CATEGORY_ID");
		Text d_BUTTON_SELECT = new Text("Select");
		DirectionalLayout v_lastRowControl = null;
		for (TableEntity v_service : (SafeList<TableEntity>)p_serviceList) {
			// Counts every service in the list, shown or not, so the empty message appears only
			// when the list itself is empty.
			v_count++;
			Text v_serviceId = v_service.getValue(d_ID);
			if (v_order == null || v_serviceId.isEqual(v_order)) {
				TableEntity v_category;
				Text v_categoryId;
				// a category heading starts a new section whenever the category changes
				if (v_order == null && (v_category = v_service.getForeignKey(d_SERVICE_CATEGORY_ID)) != null
						&& !(v_categoryId = v_category.getValue(d_SERVICE_CATEGORY_ID)).isEqual(v_lastSeen)) {
					LayoutContainer v_sectionContainer = p_layout.addStandardControl();
					v_sectionContainer.setLayerFill(v_caption);
			    	LabelControl v_sectionLabel = v_sectionContainer.addMultilineText(v_category.getValue(d_NAME));
					// The heading background is the CAPTION text colour, and the heading text is
					// white on a dark shade and black otherwise.
					ColorValue v_textColor = OrderViewBuilder.isDarkShade(v_caption) ? ColorValue.white() : ColorValue.black();
					v_sectionLabel.setTextColor(v_textColor);
					// Cleared so that the first row under a new heading gets no divider above it.
					v_lastRowControl = null;
				}
				else {
					// Keeps the previous category, so v_lastSeen does not change after this row.
					v_categoryId = v_lastSeen;
				}

				// The divider goes inside the previous row's layout and is 1 point high. It spans
				// the page width minus padding on both sides, for example 360 − 2 × 12 = 336.
				if (v_lastRowControl != null) {
					LayoutContainer v_dividerContainer = v_lastRowControl.addStandardControl();
					Control v_divider = v_dividerContainer.addSpacer(1.0F);
					Size v_dividerSize = new Size(p_layout.getContainerListener().getWidth() - ThemeStyle.getPadding() * 2.0F, 1.0F);
					v_divider.setSize(v_dividerSize);
					v_divider.setDraggable(true);
					ColorValue v_dividerColor = OrderViewBuilder.getLightGray();
					v_divider.setDisabledBackground(v_dividerColor);
				}

				v_lastRowControl = p_layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
				OrderViewBuilder.applyDefaultPadding(v_lastRowControl);
				DirectionalLayout v_innerContainer = v_lastRowControl.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
				DirectionalLayout v_container = v_innerContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
				v_container.setActive(true);
				LayoutContainer v_nameContainer = v_container.addStandardControl();
				v_nameContainer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
		    	v_nameContainer.addMultilineText(v_service.getValue(d_NAME));

	    		LayoutContainer v_priceInnerContainer = v_container.addStandardControl();
	    		v_priceInnerContainer.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);

	    		int v_price = Strings.toInt(v_service.getValue(d_PRICE));
				int v_productMinSpend = Strings.toInt(v_service.getValue(new Text("MIN_PAYMENT")));
				// The minimum used is the larger of the service's and the order's MIN_PAYMENT, so
				// a service at 500 and an order at 800 give 800.
				if (v_productMinSpend < v_minSpend) {
					v_productMinSpend = v_minSpend;
				}

	    		// A zero or negative price shows no price label.
	    		if (v_price > 0) {
		    	    Text v_priceText = Strings.fromInt(v_price);
					v_priceText = AmountFormatter.formatCurrency(v_priceText);
	    			LabelControl v_label = v_priceInnerContainer.addMultilineText(v_priceText);
					OrderViewBuilder.styleCaption(v_label, false);
	    		}

				// The minimum is shown only when it exceeds both the price and 100. A price of 500
				// with a minimum of 1000 gives "(", the formatted 1000, then " minimum spend)".
				if (v_productMinSpend > v_price && v_productMinSpend > 100) {
					Text v_minText = new Text();
					Text d_L = new Text("(");
					v_minText.append(d_L);

					Text v_formatPrice = Strings.fromInt(v_productMinSpend);
					v_formatPrice = AmountFormatter.formatCurrency(v_formatPrice);

					v_minText.append(v_formatPrice);
					Text d_MINIMUM_SPEND = new Text(" minimum spend)");
					v_minText.append(d_MINIMUM_SPEND);

		    		LabelControl v_minSpendControl = v_priceInnerContainer.addMultilineText(v_minText);
		    		v_minSpendControl.setStyle(OrderViewBuilder.getSmallTextStyle());
				}

		    	LayoutContainer v_descriptionInnerContainer = v_container.addStandardControl();
		    	v_descriptionInnerContainer.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
	    		Text v_description = v_service.getValue(new Text("DESCRIPTION"));
	    		if (v_description.length() > 0) {
		    		LabelControl v_label = v_descriptionInnerContainer.addMultilineText(v_description);
	    			v_label.setStyle(OrderViewBuilder.getSmallTextStyle());
	    		}

	    		v_descriptionInnerContainer.addSpacer();

				LayoutContainer v_actionContainer = v_innerContainer.addStandardControl();
	    		Control v_serviceAction;
				// The already selected service shows the error icon and the others show "Select".
				// Both kinds of action tap through ServiceActionListener with p_delegate and this
				// service.
				if (v_serviceId.isEqual(v_order)) {
			    	Text d_ERROR = new Text("error.svg");
					OrderViewBuilder.applySharedPrefix(d_ERROR);
					v_serviceAction = v_actionContainer.addImage(d_ERROR);
				}
				else {
					v_serviceAction = v_actionContainer.addLabel(d_BUTTON_SELECT);
				}

				ServiceActionListener v_serviceListener = new ServiceActionListener(p_delegate, v_service);
	    		v_serviceAction.addChangeListener(v_serviceListener);
	    		// Updated only for rows that are actually shown.
	    		v_lastSeen = v_categoryId;
    		}
    	}


		if (v_count == 0) {
			Text d_NO_SERVICES_FOUND = new Text("No services found");
			OrderViewBuilder.addRowWithLabel(p_layout, d_NO_SERVICES_FOUND);
		}
	}

	/**
	 * Builds the closed-status banner based on current time vs opening hours.
	 */
	public static void addClosedStatus(TableEntity p_location, DirectionalLayout p_layout, boolean p_isSingleLocation) {
    	// The label starts as "Closed" in the error colour and switches to "Open" only when
    	// today's hours include the current time.
    	LayoutContainer v_container = p_layout.addStandardControl();
    	v_container.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
    	// On single-location screens the row is placed from the bottom right.
    	if (p_isSingleLocation) {
        	v_container.setPlacement(LayoutContainer.Placement.PLACEMENT_FROM_BOTTOM_RIGHT);
    	}

    	Text d_CLOCK_IMAGE = new Text("clock.svg");

    	OrderViewBuilder.applySharedPrefix(d_CLOCK_IMAGE);

    	ImageControl v_clock = v_container.addImage(d_CLOCK_IMAGE);
    	shrinkWidth(v_clock);
    	shrinkWidth(v_clock);
    	shrinkWidth(v_clock);

    	TextStyle v_updateText = AppHelper.getGlobal().getScreenState().getTextStyle(new Text("CAPTION"));
    	Text d_CLOSED = new Text("Closed");
    	LabelControl v_label = v_container.addMultilineText(d_CLOSED);
    	v_label.setStyle(v_updateText);
    	ColorValue v_color = OrderViewBuilder.getErrorColor();
    	v_label.setTextColor(v_color);

		DateTime v_date = DateTime.now();
		DateFormatter v_dateFormatter = new DateFormatter();
		Text d_COMPACT_DAY_OF_WEEK = new Text("EEE");
		v_dateFormatter.setPattern(d_COMPACT_DAY_OF_WEEK);
		Text v_dayOfWeek = v_dateFormatter.formatDate(v_date);
		// The three-letter day is upper-cased, so "Mon" becomes "MON", and it builds the MON_OPEN
		// and MON_CLOSE column names that addOpeningHours also reads.
		Text v_todayText = v_dayOfWeek.toUpperCase();
		Text v_tempText = new Text();
		v_tempText.append(v_todayText);
		Text d_TIME_OPEN = new Text("_OPEN");
		v_tempText.append(d_TIME_OPEN);
		Text v_todayOpen = p_location.getValue(v_tempText);
		int v_open = OrderViewBuilder.parseTimeToMinutes(v_todayOpen);
		v_tempText = new Text();
		v_tempText.append(v_todayText);
		Text d_TIME_CLOSE = new Text("_CLOSE");
		v_tempText.append(d_TIME_CLOSE);
		Text v_todayClose = p_location.getValue(v_tempText);
		int v_newFilter = OrderViewBuilder.parseTimeToMinutes(v_todayClose);
		// Equal open and close values mean closed all day, so the label stays "Closed".
		if (v_open != v_newFilter) {
			Text d_FORMAT_TIME = new Text("HH:mm:ss");
			v_dateFormatter.setPattern(d_FORMAT_TIME);
			Text v_currentTime = v_dateFormatter.formatDate(v_date);
			int v_current = OrderViewBuilder.parseTimeToMinutes(v_currentTime);
			// Before the opening time, the label stays "Closed".
			if (v_current >= v_open) {
				// closing before opening means open until the end of the day (23:59)
				int v_fixedCloseTime = 1439;
				if (v_newFilter < v_open) {
					v_newFilter = v_fixedCloseTime;
				}

				// Opening at 18:00 (1080) and closing at 02:00 (120) becomes 1080 to 1439. At
				// 20:00 (1200) the label reads "Open", and at 01:00 (60) it stays "Closed" because
				// 60 is before 1080.
				if (v_current <= v_newFilter) {
					Text d_OPEN = new Text("Open");
					v_label.setValue(d_OPEN);
					ColorValue v_openColor = v_updateText.getColor();
					v_label.setTextColor(v_openColor);
				}
			}
		}
	}

    /**
     * The header row of a compact (overlay) page: back button and title.
     */
    public static void addCompactHeaderRow(BaseOrderPage p_page, Text p_title) {
        // Produces the same layout as addBackHeaderRow.
        addBackHeaderRow(p_page, p_title);
    }
}
