/*
 * Collects the branding an app screen uses: a name, a primary and an accent colour, and logo,
 * market-icon and background image names. Construction sets built-in defaults and, unless
 * AppFacade reports restricted mode, overrides the name and colours from a bundled JSON config;
 * fromProfile starts from that result and overrides again from a profile record. Colour helpers
 * derive a contrasting black or white and a best colour for borders from the two brand colours,
 * and several alias getters return these same values.
 */
package app.checkout;


import app.order.address.OrderViewBuilder;
import app.ui.controls.ButtonControl;
import app.ui.controls.Strings;
import app.ui.controls.StringUtils;
import app.ui.controls.TableEntity;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.JsonCodec;
import app.ui.input.SafeList;
import app.ui.input.Text;

/**
 * Holds the app name, two colours and image names. Defaults come from OrderViewBuilder and bundled assets, and
 * a config file or profile record can override them.
 */
public class AppBranding {
    private Text appName = new Text("Orbit");
    private ColorValue primaryBrandColour = OrderViewBuilder.getPrimaryColor();
    private ColorValue accentBrandColour = OrderViewBuilder.getAccentColor();
    private Text backgroundImage;
    private Text marketIcon;
    private Text logo;

    public AppBranding() {
        // Logo and market icon get the shared prefix; the background image name is stored as
        // given.
        Text image = new Text("tudoo_logo_short.svg");
        OrderViewBuilder.applySharedPrefix(image);
        logo = image;
        image = new Text("market.svg");
        OrderViewBuilder.applySharedPrefix(image);
        marketIcon = image;
        backgroundImage = new Text("app_menu_background.jpg");
        // In restricted mode the config is never read, so the defaults above stay.
        if (AppFacade.isRestricted()) return;
        Dictionary config = Strings.toValue(StringUtils.normalize(new Text("WTDAppConfig.json")));
        Text value = (Text) config.valueFor(new Text("name"));
        // A missing or empty name or colour keeps the default, e.g. no "color_2" key leaves
        // accentBrandColour as the accent colour.
        if (value != null && !new Text("").isEqualTo(value)) {
            setAppName(value);
        }
        if ((value = (Text) config.valueFor(new Text("color_1"))) != null && !new Text("").isEqualTo(value)) {
            setPrimaryBrandColour(AppBranding.toColor(value));
        }
        if ((value = (Text) config.valueFor(new Text("color_2"))) != null && !new Text("").isEqualTo(value)) {
            setAccentBrandColour(AppBranding.toColor(value));
        }
    }

    /**
     * Builds on the constructor's result, so config values apply first and profile values win.
     * NAME replaces the name even when empty, while each colour is replaced only when its value is
     * not empty.
     */
    public static AppBranding fromProfile(TableEntity profile) {
        SafeList<TableEntity> images;
        AppBranding branding = new AppBranding();
        branding.setAppName(profile.getValue(new Text("NAME")));
        Text value = profile.getValue(new Text("COLOUR_1"));
        if (!new Text("").isEqualTo(value)) {
            branding.setPrimaryBrandColour(AppBranding.toColor(value));
        }
        if (!new Text("").isEqualTo(value = profile.getValue(new Text("COLOUR_2")))) {
            branding.setAccentBrandColour(AppBranding.toColor(value));
        }
        // Image rows are read only when APP_ID is not 1. IMAGE_ID 1 sets the market icon, 2 the
        // logo and 3 the background; other ids are skipped, a later row with the same id
        // overwrites an earlier one, and the values are stored without the shared prefix.
        if (!new Text("1").isEqualTo(profile.getValue(new Text("APP_ID")))) {
            images = profile.getChildren(new Text("WTD_APP_IMAGE"));
            for (TableEntity image : images) {
                value = image.getValue(new Text("IMAGE_ID"));
                if (new Text("1").isEqualTo(value)) {
                    branding.setMarketIcon(image.getValue(new Text("IMAGE")));
                    continue;
                }
                if (new Text("2").isEqualTo(value)) {
                    branding.setLogo(image.getValue(new Text("IMAGE")));
                    continue;
                }
                if (!new Text("3").isEqualTo(value)) continue;
                branding.setBackgroundImage(image.getValue(new Text("IMAGE")));
            }
        }
        return branding;
    }

    private static ColorValue toColor(Text text) {
        return JsonCodec.toColor(text);
    }

    public Text getAppName() {
        return appName;
    }

    public void setAppName(Text text) {
        appName = text;
    }

    public void setPrimaryBrandColour(ColorValue colour) {
        primaryBrandColour = colour;
    }

    /**
     * Border, width 2, and text share the colour chosen by getBestColour.
     */
    public void applyBorder(ButtonControl button) {
        ColorValue colour = getBestColour();
        button.setBorder(2.0f, colour);
        button.setTextColor(colour);
    }

    /**
     * Returns a new prefixed Text on every call.
     */
    public Text backArrowIcon() {
        Text icon = new Text("right_arrow_2.svg");
        OrderViewBuilder.applySharedPrefix(icon);
        return icon;
    }

    public void setBackgroundImage(Text text) {
        backgroundImage = text;
    }

    public void setAccentBrandColour(ColorValue colour) {
        accentBrandColour = colour;
    }

    public Text getBackgroundImage() {
        return backgroundImage;
    }

    public void setLogo(Text text) {
        logo = text;
    }

    /**
     * White when primaryBrandColour is a dark shade, otherwise black, giving a contrasting colour.
     */
    public ColorValue getPrimaryColour() {
        if (this.isPrimaryBrandColourDark()) {
            return ColorValue.white();
        }
        return ColorValue.black();
    }

    public Text getLogo() {
        return logo;
    }

    public void setMarketIcon(Text text) {
        marketIcon = text;
    }

    /**
     * Same rule as getPrimaryColour, applied to accentBrandColour.
     */
    public ColorValue getAccentColour() {
        if (this.isAccentBrandColourDark()) {
            return ColorValue.white();
        }
        return ColorValue.black();
    }

    public ColorValue getAccentBrandColour() {
        return accentBrandColour;
    }

    public ColorValue getPrimaryBrandColour() {
        return primaryBrandColour;
    }

    public Text getMarketIcon() {
        return marketIcon;
    }

    // Prefers a colour that is not near white, dark shades first; black if neither fits.
    public ColorValue getBestColour() {
        boolean accentNearWhite = OrderViewBuilder.isNearWhite(accentBrandColour);
        boolean accentDark = this.isAccentBrandColourDark();
        boolean primaryNearWhite = OrderViewBuilder.isNearWhite(primaryBrandColour);
        boolean primaryDark = this.isPrimaryBrandColourDark();
        // The accent colour is checked before the primary colour at each step, e.g. when both are
        // dark and not near white, the accent colour is returned.
        if (!accentNearWhite && accentDark) {
            return this.getAccentBrandColour();
        }
        if (!primaryNearWhite && primaryDark) {
            return this.getPrimaryBrandColour();
        }
        // Neither colour is both dark and not near white here, so any colour not near white is
        // taken, accent first; e.g. a near-white accent and a light primary fail this test, and
        // the next one returns the primary colour.
        if (!accentNearWhite) {
            return this.getAccentBrandColour();
        }
        if (!primaryNearWhite) {
            return this.getPrimaryBrandColour();
        }
        // Reached only when both brand colours are near white.
        return ColorValue.black();
    }

    /**
     * Passes two blacks followed by the two brand colours to OrderViewBuilder.hasDifferentColours
     * and returns its answer for that four-entry list.
     */
    public boolean hasAnyColour() {
        SafeList<ColorValue> colours = new SafeList<>();
        colours.add(ColorValue.black());
        colours.add(ColorValue.black());
        colours.add(primaryBrandColour);
        colours.add(accentBrandColour);
        return OrderViewBuilder.hasDifferentColours(colours);
    }

    /**
     * isDark, getForegroundColor and getIconPadding all follow the primary brand colour, so
     * changing that colour changes each of them.
     */
    public boolean isDark() {
        return isPrimaryBrandColourDark();
    }

    public ColorValue getForegroundColor() {
        return getPrimaryColour();
    }

    public boolean isPrimaryBrandColourDark() {
        return OrderViewBuilder.isDarkShade(primaryBrandColour);
    }

    public boolean isAccentBrandColourDark() {
        return OrderViewBuilder.isDarkShade(accentBrandColour);
    }

    public ColorValue getIconPadding() {
        return getPrimaryColour();
    }

    /**
     * getHintKey and getDefaultBorderColor return the raw brand colours, not the contrasting black
     * or white.
     */
    public ColorValue getHintKey() {
        return getPrimaryBrandColour();
    }

    public ColorValue getDefaultBorderColor() {
        return getAccentBrandColour();
    }

    /**
     * getIcon returns the logo; getBackground and getButtonBackground both return the background
     * image name.
     */
    public Text getIcon() {
        return getLogo();
    }

    public Text getBackground() {
        return getBackgroundImage();
    }

    public Text getButtonBackground() {
        return getBackgroundImage();
    }

    /**
     * A plain branding: neither colour differs from the defaults.
     */
    public boolean isCompact() {
        return !hasAnyColour();
    }
}
