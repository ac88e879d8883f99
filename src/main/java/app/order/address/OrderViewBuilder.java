package app.order.address;

import app.checkout.ClosePageListener;
import app.ui.controls.AmountFormatter;
import app.ui.controls.AppController;
import app.ui.controls.AppHelper;
import app.ui.controls.ButtonControl;
import app.ui.controls.Container;
import app.ui.controls.Control;
import app.ui.controls.DirectionalLayout;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.NumberUtils;
import app.ui.controls.Page;
import app.ui.controls.ResponseStatus;
import app.ui.controls.ResultProcessor;
import app.ui.controls.Strings;
import app.ui.controls.TableEntity;
import app.ui.controls.TextUtils;
import app.ui.controls.ThemeStyle;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.OptionList;
import app.ui.input.PageHandler;
import app.ui.input.Point2D;
import app.ui.input.Task;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;

/**
 * Shared building blocks of the app's screens: colours, spacing and text styles, padded rows,
 * message sections, order summaries and quantity rows, order state and status codes, the stored
 * login, error reporting, date and time helpers, and access to the running app screen and its
 * card payment client.
 */
public class OrderViewBuilder {

    /** Order states the app writes into and compares with an order's STATUS. */
    public enum OrderStatus {
        ORDER_STATUS_SUBMITTED,
        ORDER_STATUS_PAYMENT_INTENT,
        ORDER_STATUS_PAYMENT_FAILED
    }

    private static final String[] DAY_NAMES = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    private static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    /** Preference keys of the stored login. */
    private static final Text LOGIN_EMAIL_KEY = new Text("WTD_LOGIN_EMAIL");
    private static final Text LOGIN_PASSWORD_KEY = new Text("WTD_LOGIN_PASSWORD");

    /** The bundle that the shared (WTD-wide) images are tagged with. */
    private static final Text SHARED_BUNDLE = new Text("com.WGA.WTD-SHARED");

    /** Seconds a toast stays on screen. */
    private static final float TOAST_SECONDS = 2.0F;

    private static BaseAppScreen appScreen;

    // The running app screen and its payment client

    public static void setAppScreen(BaseAppScreen screen) {
        appScreen = screen;
    }

    public static BaseAppScreen getAppScreen() {
        return appScreen;
    }

    public static BaseAppScreen app() {
        return getAppScreen();
    }

    public static BaseAppScreen getPlatform() {
        return getAppScreen();
    }

    // Colours

    /** The app's default first brand colour (#FF8000), used until a config or record sets one. */
    public static ColorValue getPrimaryColor() {
        return ColorValue.fromRgba(1.0F, 0.5019608F, 0.0F, 1.0F);
    }

    /** The app's default second brand colour (#FFA448). */
    public static ColorValue getAccentColor() {
        return ColorValue.fromRgba(1.0F, 0.6431373F, 0.28235295F, 1.0F);
    }

    /** White: card and row backgrounds, and text on coloured or image backgrounds. */
    public static ColorValue getDefaultColor() {
        return ColorValue.white();
    }

    public static ColorValue getWhiteColor() {
        return ColorValue.white();
    }

    /** Placeholder text, thin dividers and grey page backgrounds. */
    public static ColorValue getLightGray() {
        return ColorValue.lightGray();
    }

    public static ColorValue getMutedColor() {
        return ColorValue.gray();
    }

    public static ColorValue getErrorColor() {
        return ColorValue.fromRgba(0.8F, 0.1F, 0.1F, 1.0F);
    }

    public static ColorValue getFailureColor() {
        return getErrorColor();
    }

    public static ColorValue getWarningColor() {
        return ColorValue.orange();
    }

    /** The navigation (keyboard) bar colour. */
    public static ColorValue getBaseColor() {
        return ColorValue.darkGray();
    }

    public static ColorValue getHighlightColor() {
        return AppHelper.getGlobal().getScreenState().getHighlightColor();
    }

    public static ColorValue getDefaultTextColor() {
        return AppHelper.getGlobal().getScreenState().getDefaultTextColor();
    }

    public static ColorValue getBackgroundColor() {
        return AppHelper.getGlobal().getScreenState().getBackgroundColor();
    }

    /** The very light grey behind panels and pages that hold white cards. */
    public static ColorValue getPanelColor() {
        return ColorValue.grayWithAlpha(0.93F, 1.0F);
    }

    public static ColorValue getPageBackground() {
        return getPanelColor();
    }

    public static ColorValue getRowBackground() {
        return getDefaultColor();
    }

    /** True when each of red, green and blue is at least 90%. */
    public static boolean isNearWhite(ColorValue color) {
        return AppFacade.getComponent(0, color) >= 0.9F && AppFacade.getComponent(1, color) >= 0.9F
                && AppFacade.getComponent(2, color) >= 0.9F;
    }

    /** True when the perceived brightness is below half, so white text reads on it. */
    public static boolean isDarkShade(ColorValue color) {
        float brightness = 0.299F * AppFacade.getComponent(0, color) + 0.587F * AppFacade.getComponent(1, color)
                + 0.114F * AppFacade.getComponent(2, color);
        return brightness < 0.5F;
    }

    /** True when any colour of the list differs from its first one (the default it is compared to). */
    public static boolean hasDifferentColours(SafeList colours) {
        if (colours.count() == 0) {
            return false;
        }
        int first = ((ColorValue) colours.at(0)).getArgb();
        for (int i = 1; i < colours.count(); i++) {
            if (((ColorValue) colours.at(i)).getArgb() != first) {
                return true;
            }
        }
        return false;
    }

    // Spacing and sizes

    public static float getMargin() {
        return ThemeStyle.getPadding();
    }

    public static float getSmallGap() {
        return ThemeStyle.getPadding();
    }

    public static float getSpacingSmall() {
        return 2.0F;
    }

    public static float getSpacingLarge() {
        return ThemeStyle.getPadding() * 2.0F;
    }

    public static float getRowGap() {
        return ThemeStyle.getPadding() * 2.0F;
    }

    public static float getRowMargin() {
        return ThemeStyle.getPadding();
    }

    public static float getCardMargin() {
        return ThemeStyle.getPadding();
    }

    public static float getRowScale() {
        return 1.0F;
    }

    /** The widest a page's content (its table) grows. */
    public static float getMaxContentWidth() {
        return AppHelper.getGlobal().getScreenState().getMaxWidth();
    }

    /** Half the gap between the rows of a page's table (the pages double it): the margin. */
    public static float getTableMargin() {
        return getMargin();
    }

    /** The natural size of a gallery image (4:3). */
    public static Size getImageSize() {
        return new Size(1024.0F, 768.0F);
    }

    /** The size scaled to the given width, keeping its aspect ratio. */
    public static Size scaleSize(Size size, float width) {
        if (size.width <= 0.0F) {
            return new Size(width, size.height);
        }
        return new Size(width, size.height * width / size.width);
    }

    /** Makes a control bigger by the padding on each side, so it is easier to tap. */
    public static void inflateBounds(Control control) {
        float padding = ThemeStyle.getPadding();
        Size size = control.getSize();
        control.setSize(new Size(size.width + padding * 4.0F, size.height + padding * 2.0F));
    }

    // Text styles

    private static Text appFont() {
        BaseAppScreen screen = getAppScreen();
        return screen != null ? screen.regularFont() : new Text("Verdana");
    }

    private static Text appBoldFont() {
        BaseAppScreen screen = getAppScreen();
        return screen != null ? screen.boldFont() : new Text("Verdana-Bold");
    }

    /** The theme's caption style in the app font. */
    public static TextStyle createCaptionStyle() {
        TextStyle style = AppHelper.getGlobal().getScreenState().getTextStyle(new Text("CAPTION"));
        style.setFontName(appFont());
        return style;
    }

    public static TextStyle createBoldCaption() {
        TextStyle style = createCaptionStyle();
        style.setFontName(appBoldFont());
        style.setVariant(TextStyle.Variant.SWCTextVariantBold);
        return style;
    }

    /** A caption two points smaller, in grey. */
    public static TextStyle getSmallTextStyle() {
        TextStyle style = createCaptionStyle();
        style.setFontSize(style.getFontSize() - 2.0F);
        style.setColor(getMutedColor());
        return style;
    }

    /** The colour of the gaps between a table's rows: clear, so the page shows between its cards. */
    public static ColorValue getTableGapColor() {
        return ColorValue.transparent();
    }

    /** Caption style on a label; muted labels (e.g. a struck-out subtotal) are grey. */
    public static void styleCaption(LabelControl label, boolean muted) {
        TextStyle style = createCaptionStyle();
        if (muted) {
            style.setColor(getLightGray());
        }
        label.setStyle(style);
    }

    /** The standard button look: the theme's corners and a larger tap area. */
    public static void styleButton(ButtonControl button) {
        button.setCornerRadius(AppHelper.getGlobal().getScreenState().getBorderRadius());
        inflateBounds(button);
    }

    // Padding and rows

    /**
     * Adds a spacer of the given size to the layout (a gap across a row, or down a column) and
     * returns it, so it can be coloured; a spacer 1 high in a column is a divider line.
     */
    public static DirectionalLayout applyPadding(DirectionalLayout layout, float size) {
        DirectionalLayout spacer = layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        LayoutContainer holder = spacer.addStandardControl();
        holder.setSpacing(0.0F);
        holder.addSpacer(size);
        return spacer;
    }

    public static DirectionalLayout applyDefaultPadding(DirectionalLayout layout) {
        return applyPadding(layout, ThemeStyle.getPadding() * 2.0F);
    }

    public static DirectionalLayout applyPadding(DirectionalLayout layout) {
        return applyDefaultPadding(layout);
    }

    public static DirectionalLayout applySpacing(DirectionalLayout layout, float size) {
        return applyPadding(layout, size);
    }

    /** The gap left under a section. */
    public static DirectionalLayout addFooter(DirectionalLayout layout, float size) {
        return applyPadding(layout, size);
    }

    /**
     * A padded white card across the container; returns its column, to which the content is
     * added.
     */
    public static DirectionalLayout addHorizontalRow(Container container) {
        DirectionalLayout row = container.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
        applyDefaultPadding(row);
        DirectionalLayout column = row.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
        column.setActive(true);
        column.setLayerFill(getDefaultColor());
        applyDefaultPadding(row);
        return column;
    }

    /** A line of caption text, e.g. "No services found". */
    public static void addRowWithLabel(DirectionalLayout layout, Text text) {
        LayoutContainer row = layout.addStandardControl();
        row.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        row.addMultilineText(text).setStyle(createCaptionStyle());
    }

    /** A title on the left and its value on the right; type "1" values are amounts. */
    public static void addTwoColumnRow(LayoutContainer row, Text title, Text value, Text type) {
        row.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        row.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        row.addMultilineText(title).setStyle(createCaptionStyle());
        Text shown = value;
        if (new Text("1").equalsText(type)) {
            shown = AmountFormatter.formatCurrency(value);
        }
        row.addMultilineText(shown);
    }

    /**
     * A priced line: "2 x Name" (or just the name for one item) and the amount on the right. A
     * quantity of -1 marks the total, shown in bold. A row index of 0 or more names the amount
     * label QUANTITY_ROW_index.
     */
    public static void addQuantityRow(DirectionalLayout layout, Text name, int quantity, int amount, int rowIndex) {
        LayoutContainer nameBox = layout.addStandardControl();
        nameBox.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        nameBox.setActive(true);
        Text caption = new Text();
        if (quantity > 1) {
            caption.append(Strings.fromInt(quantity));
            caption.append(new Text(" x "));
        }
        caption.append(name);
        LabelControl nameLabel = nameBox.addMultilineText(caption);
        LayoutContainer amountBox = layout.addStandardControl();
        amountBox.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_BOTTOM_RIGHT);
        Text amountName = new Text("");
        if (rowIndex >= 0) {
            amountName = new Text("QUANTITY_ROW_");
            amountName.append(Strings.fromInt(rowIndex));
        }
        LabelControl amountLabel = amountBox.addMultilineField(AmountFormatter.formatCurrency(Strings.fromInt(amount)), amountName);
        if (quantity < 0) {
            nameLabel.setStyle(createBoldCaption());
            amountLabel.setStyle(createBoldCaption());
        }
    }

    // Headers and dialogs

    /** A dialog's title row, with a cross that closes the dialog. */
    public static void addDialogTitle(Page page, Text title) {
        LayoutContainer row = page.createStandardContainer();
        row.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        row.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        row.addMultilineText(title).setStyle(createBoldCaption());
        Text cross = new Text("cross.svg");
        applySharedPrefix(cross);
        ButtonControl close = row.addPanel(new Text(""));
        close.setIcon(cross);
        close.addChangeListener(new ClosePageListener(page));
    }

    /** A page's title row with a back arrow that closes the page. */
    public static void addBackHeader(Page page, Text title) {
        LayoutContainer row = page.createStandardContainer();
        row.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        row.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        Text arrow = new Text("back_left_arrow.svg");
        applySharedPrefix(arrow);
        ButtonControl back = row.addPanel(new Text(""));
        back.setIcon(arrow);
        back.addChangeListener(new ClosePageListener(page));
        row.addMultilineText(title).setStyle(createBoldCaption());
    }

    /** The heading of a page: its title in the bold caption style. */
    public static void addPageHeader(Page page, Text title) {
        LayoutContainer row = page.createStandardContainer();
        row.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        TextStyle style = createBoldCaption();
        style.setFontSize(style.getFontSize() + 4.0F);
        row.addMultilineText(title).setStyle(style);
    }

    /** Announces a short heading such as "Card Added" over the page. */
    public static void addHeading(Text text, Page page) {
        showToast(text, page);
    }

    /**
     * A page shown as a dialog takes most of the screen, no wider than the content's maximum
     * width plus its margins, and sits in the middle.
     */
    public static void adjustDialogSize(Page page) {
        if (page.isOverlay() || page.isDialog()) {
            Size screen = AppHelper.getScreenSize();
            float width = screen.width * 0.9F;
            float widest = getMaxContentWidth() + getMargin() * 4.0F;
            if (width > widest) {
                width = widest;
            }
            page.setPageSize(new Size(width, screen.height * 0.8F), false);
            page.setPosition(new Point2D(screen.width / 2.0F, screen.height / 2.0F));
        }
    }

    /** Fits a page that stays attached during a relayout to the current screen again. */
    public static void styleView(Page page) {
        adjustDialogSize(page);
    }

    /** A short message over the page that disappears by itself. */
    public static void showToast(Text message, Page page) {
        LabelControl toast = new LabelControl();
        TextStyle style = createCaptionStyle();
        style.setColor(ColorValue.white());
        toast.setStyle(style);
        toast.setValue(message);
        toast.setBackgroundColor(ColorValue.grayWithAlpha(0.2F, 0.85F));
        toast.setCornerRadius(ThemeStyle.getPadding() * 2.0F);
        inflateBounds(toast);
        toast.attachTo(page.getRootNode());
        Size size = page.getSize();
        toast.setPosition(new Point2D(size.width / 2.0F, size.height - toast.getSize().height - getSpacingLarge() * 2.0F));
        AppFacade.runAfterDelay(new ToastTimeout(toast), TOAST_SECONDS);
    }

    // Message sections of lists

    /** Replaces the container's rows with one message in the given style. */
    public static void addSectionWithValue(Container container, Text message, TextStyle style) {
        container.removeChildren();
        LayoutContainer row = container.appendContainer();
        row.addMultilineText(message).setStyle(style);
        container.relayout();
    }

    /** Replaces the container's rows with one message, e.g. "Fetching orders...". */
    public static void addSection(Container container, Text message) {
        addSectionWithValue(container, message, createCaptionStyle());
    }

    /**
     * Replaces the container's rows with a failed-to-load message. With retry on, tapping it runs
     * the handler, which loads again.
     */
    public static void addSectionWithOptions(Container container, boolean retry, PageHandler handler) {
        container.removeChildren();
        LayoutContainer row = container.appendContainer();
        row.addMultilineText(new Text("Unable to connect to the server.")).setStyle(createCaptionStyle());
        if (retry) {
            TextStyle style = createBoldCaption();
            style.setUnderlined(true);
            row.addMultilineText(new Text("Tap to retry")).setStyle(style);
            row.addTapHandler(handler);
        }
        container.relayout();
    }

    public static void addSectionWithCallback(Container container, PageHandler handler) {
        addSectionWithOptions(container, true, handler);
    }

    public static void showRetry(Container container, PageHandler handler) {
        addSectionWithCallback(container, handler);
    }

    // Orders

    public static Text getOrderStatusCode(OrderStatus status) {
        switch (status) {
            case ORDER_STATUS_PAYMENT_INTENT:
                return new Text("PAYMENT_INTENT");
            case ORDER_STATUS_PAYMENT_FAILED:
                return new Text("PAYMENT_FAILED");
            case ORDER_STATUS_SUBMITTED:
            default:
                return new Text("SUBMITTED");
        }
    }

    /** The STATUS of an order as the user reads it: its ORDER_STATUS lookup value, if any. */
    private static Text statusLabel(Text status) {
        OptionList labels = AppHelper.getGlobal().findPage(new Text("ORDER_STATUS"));
        if (labels != null && labels.get(status) != null) {
            return (Text) labels.get(status);
        }
        if (getOrderStatusCode(OrderStatus.ORDER_STATUS_PAYMENT_FAILED).equalsText(status)) {
            return new Text("Payment Failed");
        }
        if (getOrderStatusCode(OrderStatus.ORDER_STATUS_PAYMENT_INTENT).equalsText(status)) {
            return new Text("Awaiting Payment");
        }
        if (getOrderStatusCode(OrderStatus.ORDER_STATUS_SUBMITTED).equalsText(status)) {
            return new Text("Submitted");
        }
        return status;
    }

    /** An empty order: SERVICE_ID unset, no time slots, products, inputs, promotions or receipts. */
    public static Dictionary createOrderState() {
        Dictionary state = new Dictionary();
        state.putValue(new SafeList(), new Text("TIMESLOTS"));
        state.putValue(new Dictionary(), new Text("PRODUCTS"));
        state.putValue(new Dictionary(), new Text("INPUTS"));
        state.putValue(new SafeList(), new Text("PROMOTIONS"));
        state.putValue(new Dictionary(), new Text("PROMOTION_RECEIPTS"));
        state.putValue(new Text(""), new Text("ADDITIONAL_INFO"));
        return state;
    }

    /** Empties the order in place, so everything holding the state sees the empty order. */
    public static void clearOrderState(Dictionary state) {
        state.removeKey(new Text("SERVICE_ID"));
        ((SafeList) state.valueFor(new Text("TIMESLOTS"))).clearAll();
        ((Dictionary) state.valueFor(new Text("PRODUCTS"))).clearAll();
        ((Dictionary) state.valueFor(new Text("INPUTS"))).clearAll();
        ((SafeList) state.valueFor(new Text("PROMOTIONS"))).clearAll();
        ((Dictionary) state.valueFor(new Text("PROMOTION_RECEIPTS"))).clearAll();
        state.putValue(new Text(""), new Text("ADDITIONAL_INFO"));
    }

    /**
     * True when the service's slot is worked out by itself (ASAP_YN "Y") rather than picked,
     * i.e. no more than one slot is (to be) held.
     */
    public static boolean isAutoTimeslot(SafeList timeslots, TableEntity service) {
        if (service == null || !new Text("Y").equalsText(service.getValue(new Text("ASAP_YN")))) {
            return false;
        }
        // Only time-slot services ("T") have slots to work out; an order-ahead one ("S") goes as ASAP.
        if (!new Text("T").equalsText(service.getValue(new Text("SERV_TYPE")))) {
            return false;
        }
        return timeslots == null || timeslots.count() <= 1;
    }

    /** The promotion types offered for sale: the codes of the PROMO_TYPE lookup. */
    public static SafeList getGiftList() {
        OptionList types = AppHelper.getGlobal().findPage(new Text("PROMO_TYPE"));
        if (types != null && types.keys().count() > 0) {
            return types.keys();
        }
        return SafeList.singletonOf(new Text("GIFT"));
    }

    /**
     * The service types the app takes orders for: the codes of the SERV_TYPE lookup ("T" time-slot
     * bookings, "S" orders ahead), or those two when the lookup has none.
     */
    public static SafeList getServiceTypes() {
        OptionList types = AppHelper.getGlobal().findPage(new Text("SERV_TYPE"));
        if (types != null && types.keys().count() > 0) {
            return types.keys();
        }
        SafeList defaults = new SafeList();
        defaults.append(new Text("T"));
        defaults.append(new Text("S"));
        return defaults;
    }

    /**
     * The summary of an order in a list: merchant (optional), service, date and time, status and
     * (optional) amount.
     */
    public static void addOrderSummary(TableEntity order, DirectionalLayout layout, boolean showTotals) {
        addOrderSummary(order, layout, showTotals, true);
    }

    public static void addOrderSummary(TableEntity order, DirectionalLayout layout, boolean showTotals, boolean showLocation) {
        LayoutContainer box = layout.addStandardControl();
        box.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        if (showLocation) {
            TableEntity location = order.getForeignKey(new Text("LOCATION_ID"));
            if (location != null) {
                box.addMultilineText(location.getValue(new Text("NAME"))).setStyle(createBoldCaption());
            }
        }
        TableEntity service = order.getForeignKey(new Text("SERVICE_VERSION_ID"));
        if (service != null && service.getValue(new Text("NAME")).length() > 0) {
            box.addMultilineText(service.getValue(new Text("NAME")));
        }
        Text when = new Text();
        Text date = order.getValue(new Text("TIMESLOT_DATE"));
        if (date.length() > 0) {
            when.append(formatDay(date));
            Text time = order.getValue(new Text("TIMESLOT_TIME"));
            if (time.length() > 0) {
                when.append(new Text(" at "));
                when.append(time.left(5));
            }
        } else {
            Text created = order.getValue(new Text("WGA_CREATED"));
            if (created.length() >= 10) {
                when.append(formatDay(created.left(10)));
            }
        }
        if (when.length() > 0) {
            box.addMultilineText(when).setStyle(createCaptionStyle());
        }
        Text status = order.getValue(new Text("STATUS"));
        if (status.length() > 0) {
            LabelControl statusLabel = box.addMultilineText(statusLabel(status));
            statusLabel.setStyle(getSmallTextStyle());
            if (getOrderStatusCode(OrderStatus.ORDER_STATUS_PAYMENT_FAILED).equalsText(status)) {
                statusLabel.setTextColor(getErrorColor());
            }
        }
        if (showTotals) {
            Text total = new Text("Total ");
            total.append(AmountFormatter.formatCurrency(order.getValue(new Text("AMOUNT"))));
            box.addMultilineText(total).setStyle(createBoldCaption());
        }
    }

    /**
     * The chosen time slots ("date~time", or "ASAP"). With editing on, an empty choice shows
     * "(Please select)".
     */
    public static void addTimeSection(SafeList timeslots, DirectionalLayout layout, TableEntity service, boolean editing) {
        LayoutContainer box = layout.addStandardControl();
        box.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        int count = timeslots == null ? 0 : timeslots.count();
        box.addMultilineText(new Text(count > 1 ? "Time Slots" : "Time Slot")).setStyle(createCaptionStyle());
        if (count == 0) {
            if (editing) {
                LabelControl placeholder = box.addMultilineText(new Text("(Please select)"));
                placeholder.setTextColor(getLightGray());
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            Text slot = (Text) timeslots.at(i);
            Text shown = new Text();
            if (new Text("ASAP").equalsText(slot)) {
                shown.append(new Text("As soon as possible"));
            } else {
                SafeList parts = TextUtils.splitText(slot, new Text("~"));
                shown.append(formatDay((Text) parts.at(0)));
                if (parts.count() > 1) {
                    shown.append(new Text(" at "));
                    shown.append(((Text) parts.at(1)).left(5));
                }
            }
            box.addMultilineText(shown);
        }
    }

    /**
     * One row per product offered with the service (its WTD_SERVICE_PRODUCT lines), taken from the
     * product index (PRODUCT_ID → {PRODUCT}), with a quantity between - and + buttons that keeps
     * the order state's PRODUCTS (PRODUCT_ID → quantity) up to date and then runs onChange.
     * categoryId, when set, lists only that category; nameStyle, when set, styles the names;
     * readOnly shows quantities without buttons; rowColor, when set, fills the rows; showPrices
     * adds each price under its name. The rows listed are kept in the state's PRODUCT_ROWS
     * (PRODUCT_ID → "Y" when it has buttons) for updateProductCounters.
     */
    public static void addProductRows(OptionList productIndex, DirectionalLayout layout, TableEntity service, int maxQuantity,
            Dictionary orderState, Text categoryId, TextStyle nameStyle, boolean readOnly, ColorValue rowColor,
            boolean showPrices, Task onChange) {
        Dictionary shown = new Dictionary();
        Dictionary products = (Dictionary) orderState.valueFor(new Text("PRODUCTS"));
        Page page = layout.getContainerListener();
        for (Object line : service.getChildrenOf(new Text("WTD_SERVICE_PRODUCT"))) {
            Text productId = ((TableEntity) line).getValue(new Text("PRODUCT_ID"));
            Dictionary entry = productIndex == null ? null : (Dictionary) productIndex.get(productId);
            if (entry == null) {
                continue;
            }
            TableEntity product = (TableEntity) entry.valueFor(new Text("PRODUCT"));
            if (categoryId != null && !categoryId.equalsText(product.getValue(new Text("PRODUCT_CATEGORY_ID")))) {
                continue;
            }
            shown.putValue(new Text(readOnly ? "N" : "Y"), productId);
            DirectionalLayout row = layout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL);
            if (rowColor != null) {
                row.setLayerFill(rowColor);
            }
            LayoutContainer nameBox = row.addStandardControl();
            nameBox.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
            nameBox.setActive(true);
            LabelControl nameLabel = nameBox.addMultilineText(product.getValue(new Text("NAME")));
            if (nameStyle != null) {
                nameLabel.setStyle(nameStyle);
            }
            if (showPrices) {
                nameBox.addMultilineText(AmountFormatter.formatCurrency(product.getValue(new Text("PRICE"))))
                        .setStyle(createCaptionStyle());
            }
            LayoutContainer quantityBox = row.addStandardControl();
            quantityBox.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
            Text quantity = (Text) products.valueFor(productId);
            if (quantity == null) {
                quantity = new Text("0");
            }
            if (!readOnly) {
                ButtonControl minus = quantityBox.addPanelWithLabel(new Text("-"), counterName("PRODUCT_MINUS_", productId));
                minus.addChangeListener(new ProductQuantityAction(page, orderState, productId, -1, maxQuantity, onChange));
            }
            quantityBox.addMultilineField(quantity, counterName("PRODUCT_QUANTITY_", productId));
            if (!readOnly) {
                ButtonControl plus = quantityBox.addPanelWithLabel(new Text("+"), counterName("PRODUCT_PLUS_", productId));
                plus.addChangeListener(new ProductQuantityAction(page, orderState, productId, 1, maxQuantity, onChange));
            }
        }
        orderState.putValue(shown, new Text("PRODUCT_ROWS"));
    }

    /** Shows the order state's quantities on the product rows of the page and enables - and +. */
    public static void updateProductCounters(Page page, Dictionary orderState, int maxQuantity) {
        Dictionary shown = (Dictionary) orderState.valueFor(new Text("PRODUCT_ROWS"));
        if (shown == null) {
            return;
        }
        Dictionary products = (Dictionary) orderState.valueFor(new Text("PRODUCTS"));
        for (Object id : shown.keyList()) {
            Text productId = (Text) id;
            Text quantity = (Text) products.valueFor(productId);
            int count = quantity == null ? 0 : Strings.toInt(quantity);
            page.getControl(counterName("PRODUCT_QUANTITY_", productId)).setValue(Strings.fromInt(count));
            if (new Text("Y").equalsText((Text) shown.valueFor(productId))) {
                page.getControl(counterName("PRODUCT_MINUS_", productId)).setEnabled(count > 0);
                page.getControl(counterName("PRODUCT_PLUS_", productId)).setEnabled(count < maxQuantity);
            }
        }
    }

    private static Text counterName(String prefix, Text productId) {
        Text name = new Text(prefix);
        name.append(productId);
        return name;
    }

    /** Adds delta to a product's quantity, kept between 0 and maxQuantity; 0 removes it. */
    static void changeProductQuantity(Dictionary orderState, Text productId, int delta, int maxQuantity) {
        Dictionary products = (Dictionary) orderState.valueFor(new Text("PRODUCTS"));
        Text current = (Text) products.valueFor(productId);
        int count = (current == null ? 0 : Strings.toInt(current)) + delta;
        if (count > maxQuantity) {
            count = maxQuantity;
        }
        if (count <= 0) {
            products.removeKey(productId);
        } else {
            products.putValue(Strings.fromInt(count), productId);
        }
    }

    // Dates and times

    /** "MON" … "SUN" for 0 (Monday) … 6 (Sunday), as the opening-hours columns are named. */
    public static Text getDayName(int dayIndex) {
        return new Text(DAY_NAMES[((dayIndex % 7) + 7) % 7]);
    }

    /** "January" … "December" for 1 … 12. */
    public static Text getMonthName(int month) {
        return new Text(MONTH_NAMES[((month - 1) % 12 + 12) % 12]);
    }

    /** "9" → "09". */
    public static Text padWithZero(Text number) {
        if (number.length() >= 2) {
            return number;
        }
        Text result = new Text("0");
        result.append(number);
        return result;
    }

    /** Minutes since midnight of "HH:mm" or "HH:mm:ss"; 0 for an empty or unreadable time. */
    public static int parseTimeToMinutes(Text time) {
        if (time == null || time.length() == 0) {
            return 0;
        }
        SafeList parts = TextUtils.splitText(time, new Text(":"));
        if (parts.count() < 2) {
            return 0;
        }
        return Strings.toInt((Text) parts.at(0)) * 60 + Strings.toInt((Text) parts.at(1));
    }

    /** "2024-03-12" → "Tue 12 Mar 2024". */
    private static Text formatDay(Text date) {
        return NumberUtils.safeTransformText(date, new Text("yyyy-MM-dd"), new Text("EEE d MMM yyyy"));
    }

    // Images and brands

    /**
     * Tags an image name as one of the shared WTD images (as addWgaPackage tags the framework's);
     * the name itself is kept, so it is looked up as it is written.
     */
    public static Text applySharedPrefix(Text imageName) {
        AppFacade.put(imageName, SHARED_BUNDLE);
        return imageName;
    }

    /** The dental brand of the app (its name says so): its own tick, splash and colours. */
    public static boolean isDental() {
        BaseAppScreen screen = getAppScreen();
        if (screen == null || screen.getAppName() == null) {
            return false;
        }
        return screen.getAppName().toUpperCase().contains(new Text("DENTAL"));
    }

    public static boolean isSpecialBrand() {
        return isDental();
    }

    // The stored login

    public static Text getLoginEmail() {
        return AppFacade.loadPreference(LOGIN_EMAIL_KEY);
    }

    public static Text getLoginPassword() {
        return AppFacade.loadPreference(LOGIN_PASSWORD_KEY);
    }

    public static void saveLoginData(Text email, Text password) {
        AppFacade.savePreference(email, LOGIN_EMAIL_KEY);
        AppFacade.savePreference(password, LOGIN_PASSWORD_KEY);
    }

    public static void storeCredentials(Text email, Text password) {
        saveLoginData(email, password);
    }

    public static void clearLoginData() {
        AppFacade.clearPreference(LOGIN_EMAIL_KEY);
        AppFacade.clearPreference(LOGIN_PASSWORD_KEY);
    }

    // Errors

    /**
     * Ends the wait for a failed request. EntityView has already shown every status the reply
     * listed, and ServerApi a missing or unreadable reply (404); any other failure without a
     * status is shown here through the status popup.
     */
    public static void handleErrorResponse(ResultProcessor result) {
        AppController global = AppHelper.getGlobal();
        global.dismissLoadingDialog();
        if (result.getResultList().count() == 0 && result.getStatusCode() != 404) {
            ResponseStatus status = new ResponseStatus();
            status.setStatusCode(result.getStatusCode());
            status.setMessage(new Text("The request could not be completed. Please try again."));
            status.show();
        }
    }

    public static void showError(ResultProcessor result) {
        handleErrorResponse(result);
    }

    public static void showConnectivityError() {
        AppHelper.getGlobal().showSimpleDialog(
                new Text("The app was unable to connect to the server. Make sure you are connected to the internet. Otherwise the server may be down, try again in a few minutes."),
                new Text("Connectivity Issues"));
    }
}
