/*
 * Holds the visual theme values that controls read: two keyed tables, one of text styles and one
 * of colors, plus plain fields for colors, sizes, insets, animations and caption placement. The
 * constructor fills both tables and the fields with defaults. After that, setters replace single
 * values and getters read them back. Text styles are handed out as copies by getTextStyle, while
 * colors from colorMap come back through a cast with no copy step. Several size helpers measure
 * the letter X or the word Close in a stored style and add a fixed padding of 5 on each side, so
 * changing a style also changes those sizes.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.ui.input.ViewContainer;

public class ThemeStyle {

    private float alpha = 0f;
    private float opacity = 1.0f;
    private Text titleKey = null;
    private ColorValue accentColor;
    /**
     * Text styles keyed by Text names such as BUTTON or TEXT_FIELD. Entries are added with
     * putValue(value, key), so the value comes first and the key second.
     */
    private Dictionary styleMap;
    /**
     * Colors keyed by Text names. A name can appear here and in styleMap at the same time
     * (MESSAGE_BOX_TITLE, KEYBOARD_TOP) because the two tables are separate.
     */
    private Dictionary colorMap;
    private float scale = 1.0f;
    private float iconSize;
    private float sliderBorderWidth = 1.5f;
    private ColorValue foregroundColor;
    private ColorValue disabledColor;
    private ColorValue unselectedColor;
    /**
     * Read by getButtonPadding and written by setButtonPadding; it starts at 0.
     */
    private float textPadding = 0f;
    private float sliderStrokeWidth = 1.5f;
    private float focusScale = 0.5f;
    private float lineSpacing = 0f;
    private float topMargin = 0f;
    private float sliderBarThickness;
    private float horizontalInset;
    private float borderRadius = 1.0f;
    private float offset = 0f;
    private Animations.AnimationType enterAnimation;
    private float lineWidth = 8f;
    private ColorValue backgroundColor;
    private ColorValue defaultColor;
    private Text selectArrowImage;
    private float topPadding = 0f;
    private float sliderControlSize;
    /**
     * Read by getSliderControlWidth and written by setSliderControlWidth; it starts at 8.
     */
    private float hintSize = 8f;
    private ColorValue fillColor;
    private Animations.AnimationType exitAnimation;
    private float bottomMargin = 8f;
    private Text hintKey = null;
    private float borderWidth;
    private float disabledAlpha = 0f;
    private Text secondaryKey = null;
    private ColorValue primaryColor;
    private float maxWidth = 500f;
    private ViewContainer.ContentMode contentMode;
    private float verticalInset;

    private Animations.AnimationType showAnimation;
    private Animations.AnimationType hideAnimation;
    private ColorValue selectedColor;
    private Control.CaptionPosition captionPosition;
    private ColorValue pressedColor;
    private ColorValue hoverColor;

    public ThemeStyle() {
        super();
        // This value is later copied into selectedColor. getAccentColor does not read this field;
        // it returns foregroundColor instead.
        accentColor = ColorValue.fromRgba(1.0f, 0.5019608f, 0.0f, 1.0f);
        primaryColor = ColorValue.fromRgba(1.0f, 0.6431373f, 0.28235295f, 1.0f);
        defaultColor = ColorValue.black();
        // Order matters here. foregroundColor, fillColor, hoverColor and pressedColor are assigned
        // from primaryColor and then from each other, so primaryColor must be set first.
        // Afterwards all four refer to the same ColorValue object.
        foregroundColor = primaryColor;
        backgroundColor = ColorValue.black();
        contentMode = ViewContainer.ContentMode.SWCViewContentModeScaleToFill;
        disabledColor = ColorValue.gray();
        fillColor = primaryColor;
        hoverColor = fillColor;
        pressedColor = hoverColor;
        // The arrow image name is passed to AppHelper.addWgaPackage before it is stored in
        // selectArrowImage.
        Text selectArrowText = new Text("select_arrow.svg");
        AppHelper.addWgaPackage(selectArrowText);
        selectArrowImage = selectArrowText;
        horizontalInset = 0f;
        verticalInset = 8f;
        iconSize = 8f;
        styleMap = new Dictionary();
        // BUTTON's style carries font size 22.5. Entries built from a bare new TextStyle() keep
        // whatever a new TextStyle starts with.
        TextStyle btStyle = new TextStyle();
        btStyle.setFontSize(22.5f);
        styleMap.putValue(btStyle, new Text("BUTTON"));
        styleMap.putValue(new TextStyle(), new Text("LABEL"));

        // Each key gets its own TextStyle instance even when the settings match, as with the two
        // white value-selector styles. Because of this, editing one stored style in place does not
        // change another.
        TextStyle vsUnselectedStyle = new TextStyle();
        vsUnselectedStyle.setColor(ColorValue.white());
        styleMap.putValue(vsUnselectedStyle, new Text("VALUE_SELECTOR_UNSELECTED"));

        TextStyle vsSelectedStyle = new TextStyle();
        vsSelectedStyle.setColor(ColorValue.white());
        styleMap.putValue(vsSelectedStyle, new Text("VALUE_SELECTOR_SELECTED"));

        styleMap.putValue(new TextStyle(), new Text("MESSAGE_BOX_TITLE"));
        styleMap.putValue(new TextStyle(), new Text("MESSAGE_BOX"));
        styleMap.putValue(new TextStyle(), new Text("CAPTION"));

        TextStyle ksStyle = new TextStyle();
        ksStyle.setColor(ColorValue.black());
        // isRestricted is checked once, at construction. If that state changes later, the stored
        // KEYBOARD_TOP style does not follow it.
        if (AppFacade.isRestricted()) {
            ksStyle.setUnderlined(true);
        }
        styleMap.putValue(ksStyle, new Text("KEYBOARD_TOP"));

        TextStyle linkStyle = new TextStyle();
        linkStyle.setFontSize(14f);
        linkStyle.setColor(ColorValue.blue());
        linkStyle.setUnderlined(true);
        styleMap.putValue(linkStyle, new Text("LINK"));

        TextStyle ctiStyle = new TextStyle();
        ctiStyle.setFontSize(14f);
        // CONTAINER_TITLE_INSTRUCTION and SLIDER use equal color components but separate
        // ColorValue objects.
        ctiStyle.setColor(ColorValue.fromRgba(0.92156863f, 0.92156863f, 0.92156863f, 1.0f));
        styleMap.putValue(ctiStyle, new Text("CONTAINER_TITLE_INSTRUCTION"));

        TextStyle sliderStyle = new TextStyle();
        sliderStyle.setFontSize(12f);
        sliderStyle.setColor(ColorValue.fromRgba(0.92156863f, 0.92156863f, 0.92156863f, 1.0f));
        styleMap.putValue(sliderStyle, new Text("SLIDER"));

        TextStyle tsExtlyle = new TextStyle();
        tsExtlyle.setFontSize(16.0f);
        styleMap.putValue(tsExtlyle, new Text("TEXT_FIELD"));

        TextStyle tshExtlyle = new TextStyle();
        tshExtlyle.setColor(ColorValue.gray());
        styleMap.putValue(tshExtlyle, new Text("TEXT_FIELD_HINT"));

        TextStyle tasExtyle = new TextStyle();
        tasExtyle.setFontSize(16f);
        styleMap.putValue(tasExtyle, new Text("TEXT_AREA"));

        styleMap.putValue(new TextStyle(), new Text("TABLE_ROW"));

        TextStyle thExtyle = new TextStyle();
        // This uses the same components as primaryColor but builds a new object, so
        // setPrimaryColor leaves TABLE_HEADER unchanged.
        thExtyle.setColor(ColorValue.fromRgba(1.0f, 0.6431373f, 0.28235295f, 1.0f));
        styleMap.putValue(thExtyle, new Text("TABLE_HEADER"));

        styleMap.putValue(new TextStyle(), new Text("PICKER"));
        styleMap.putValue(new TextStyle(), new Text("RADIO_SELECTED"));
        styleMap.putValue(new TextStyle(), new Text("RADIO_UNSELECTED"));
        styleMap.putValue(new TextStyle(), new Text("SELECT"));

        TextStyle shExtlyle = new TextStyle();
        shExtlyle.setColor(ColorValue.gray());
        styleMap.putValue(shExtlyle, new Text("SELECT_HINT"));

        styleMap.putValue(new TextStyle(), new Text("DATE_PICKER"));
        TextStyle dhExtlyle = new TextStyle();
        dhExtlyle.setColor(ColorValue.gray());
        styleMap.putValue(dhExtlyle, new Text("DATE_PICKER_HINT"));

        // Most input controls get background, disabled-background, mandatory-background and border
        // entries. getColor needs the exact key text stored here to find an entry.
        colorMap = new Dictionary();
        colorMap.putValue(ColorValue.orange(), new Text("BUTTON_BACKGROUND"));
        colorMap.putValue(ColorValue.black(), new Text("BUTTON_BORDER"));

        colorMap.putValue(ColorValue.black(), new Text("TEXT_FIELD_BACKGROUND"));
        colorMap.putValue(ColorValue.gray(), new Text("TEXT_FIELD_BACKGROUND_DISABLED"));
        colorMap.putValue(ColorValue.red(), new Text("TEXT_FIELD_BACKGROUND_MANDATORY"));
        colorMap.putValue(ColorValue.black(), new Text("TEXT_FIELD_BORDER"));

        colorMap.putValue(ColorValue.black(), new Text("TEXT_AREA_BACKGROUND"));
        colorMap.putValue(ColorValue.gray(), new Text("TEXT_AREA_BACKGROUND_DISABLED"));
        colorMap.putValue(ColorValue.red(), new Text("TEXT_AREA_BACKGROUND_MANDATORY"));
        colorMap.putValue(ColorValue.black(), new Text("TEXT_AREA_BORDER"));

        colorMap.putValue(ColorValue.black(), new Text("DATE_PICKER_BACKGROUND"));
        colorMap.putValue(ColorValue.gray(), new Text("DATE_PICKER_BACKGROUND_DISABLED"));
        colorMap.putValue(ColorValue.red(), new Text("DATE_PICKER_BACKGROUND_MANDATORY"));
        colorMap.putValue(ColorValue.lightGray(), new Text("DATE_PICKER_PICKER_BACKGROUND"));
        colorMap.putValue(ColorValue.black(), new Text("DATE_PICKER_BORDER"));

        colorMap.putValue(ColorValue.black(), new Text("SELECT_BACKGROUND"));
        colorMap.putValue(ColorValue.gray(), new Text("SELECT_BACKGROUND_DISABLED"));
        colorMap.putValue(ColorValue.red(), new Text("SELECT_BACKGROUND_MANDATORY"));

        colorMap.putValue(ColorValue.lightGray(), new Text("IMAGE_PICKER_BACKGROUND"));
        colorMap.putValue(ColorValue.black(), new Text("IMAGE_PICKER_BORDER"));

        colorMap.putValue(ColorValue.transparent(), new Text("CONTROL_CONTAINER_TABLE_BORDER"));
        colorMap.putValue(ColorValue.orange(), new Text("MESSAGE_BOX_TITLE"));

        colorMap.putValue(ColorValue.red(), new Text("SLIDER_BAR_UNSELECTED"));
        colorMap.putValue(ColorValue.blue(), new Text("SLIDER_BAR_SELECTED"));
        colorMap.putValue(ColorValue.green(), new Text("SLIDER_CONTROL_LEFT"));
        colorMap.putValue(ColorValue.yellow(), new Text("SLIDER_CONTROL_RIGHT"));

        colorMap.putValue(ColorValue.transparent(), new Text("VALUE_SELETOR_UNSELECTED"));
        colorMap.putValue(ColorValue.darkGray(), new Text("VALUE_SELETOR_SELECTED"));
        // selectedColor shares the accentColor object, and unselectedColor starts out transparent.
        selectedColor = accentColor;
        unselectedColor = ColorValue.transparent();
        colorMap.putValue(ColorValue.white(), new Text("RADIO_BORDER"));
        sliderBarThickness = 0.5f;
        sliderControlSize = 8f;

        colorMap.putValue(ColorValue.gray(), new Text("RADIO_SELECTED_DISABLED"));
        colorMap.putValue(ColorValue.gray(), new Text("RADIO_UNSELECTED_DISABLED"));

        colorMap.putValue(ColorValue.black(), new Text("CHECKBOX_BORDER"));

        // This entry holds the primaryColor object as it is at construction. setPrimaryColor later
        // replaces only the field, not this entry.
        colorMap.putValue(primaryColor, new Text("PAGE_DIALOG_BORDER_COLOUR"));
        borderWidth = 1.0f;

        // The KEYBOARD_TOP key also exists in styleMap; this colorMap entry is separate from it.
        colorMap.putValue(ColorValue.fromRgba(0.8f, 0.8f, 0.8f, 1.0f), new Text("KEYBOARD_TOP"));
        // Show and hide start with no animation, while enter and exit default to grow and shrink.
        showAnimation = Animations.AnimationType.ANIMATION_NONE;
        hideAnimation = Animations.AnimationType.ANIMATION_NONE;
        enterAnimation = Animations.AnimationType.ANIMATION_GROW;
        exitAnimation = Animations.AnimationType.ANIMATION_SHRINK;
        captionPosition = Control.CaptionPosition.CAPTION_POSITION_LEFT;
    }

    /**
     * A static, fixed padding of 5 per side. getSpacing, getTextFieldSize, getSizeRange,
     * getFixedRange and getWindowSize all depend on it, so changing it changes all of them at
     * once.
     */
    public static float getPadding() {
        return 5;
    }

    /**
     * Reads the MESSAGE_BOX_TITLE entry from colorMap, not styleMap. setColor with that key
     * changes what this returns.
     */
    public ColorValue getMessageBoxTitleColor() {
        return (ColorValue) colorMap.valueFor(new Text("MESSAGE_BOX_TITLE"));
    }

    public Text getTitleKey() {
        return titleKey;
    }

    public ColorValue getBackgroundColor() {
        return backgroundColor;
    }

    public ViewContainer.ContentMode getContentMode() {
        return contentMode;
    }

    public Animations.AnimationType getShowAnimation() {
        return showAnimation;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Returns the constant 8 on every call.
     */
    public float getIconSize() {
        return 8f;
    }

    public Animations.AnimationType getHideAnimation() {
        return hideAnimation;
    }

    /**
     * Looks up RADIO_BORDER through getColor; its default is white.
     */
    public ColorValue getRadioBorder() {
        return getColor(new Text("RADIO_BORDER"));
    }

    public float getSliderBarThickness() {
        return sliderBarThickness;
    }

    public float getSliderControlSize() {
        return sliderControlSize;
    }

    public ColorValue getSelectedColor() {
        return selectedColor;
    }

    public ColorValue getUnselectedColor() {
        return unselectedColor;
    }

    public float getButtonPadding() {
        return textPadding;
    }

    public float getSliderControlWidth() {
        return hintSize;
    }

    public Text getSelectArrowImage() {
        return selectArrowImage;
    }

    public float getHorizontalInset() {
        return horizontalInset;
    }

    public float getVerticalInset() {
        return verticalInset;
    }

    public int getMaxRows() {
        return 6;
    }

    /**
     * Returns a fixed 0.75. getWindowSize applies the same factor with its own literal, so
     * changing one does not change the other.
     */
    public float getMaxWidthRatio() {
        return 0.75f;
    }

    public ColorValue getDefaultTextColor() {
        return ColorValue.gray();
    }

    public float getTopMargin() {
        return topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public Size getTextFieldSize() {
        // Height is one measured X plus padding on both sides. For example, an X 19 high gives 19
        // + 5*2 = 29. Width is left at 0, and the local named scale holds that padding of 10, not
        // the scale field.
        TextStyle textStyle = getTextStyle(new Text("TEXT_FIELD"));
        Size textSize = textStyle.measure(new Text("X"));
        float scale = getPadding()*2;
        return new Size(0f, textSize.height + scale);
    }

    public Size getTextAreaSize(int rows) {
        TextStyle textStyle = getTextStyle(new Text("TEXT_AREA"));
        Size textSize = textStyle.measure(new Text("X"));
        return new Size(0f, (textSize.height) * rows);
    }

    public ColorValue getButtonBorder() {
        return (ColorValue) colorMap.valueFor(new Text("BUTTON_BORDER"));
    }

    public void setExitAnimation(Animations.AnimationType animType) {
        exitAnimation = animType;
    }

    public void setButtonBorder(ColorValue border) {
        // Writes the same BUTTON_BORDER key that getButtonBorder reads.
        colorMap.putValue(border, new Text("BUTTON_BORDER"));
    }

    public ColorValue getColor(Text key) {
        // setColor accepts only ColorValue, so entries stored through it pass this cast.
        return (ColorValue) colorMap.valueFor(key);
    }

    public void setColor(ColorValue color, Text key) {
        // Arguments are value first, then key, matching Dictionary.putValue.
        colorMap.putValue(color, key);
    }

    public void setTextStyle(TextStyle style, Text key) {
        // Later getTextStyle calls for this key return copies of the stored style.
        styleMap.putValue(style, key);
    }

    public void setCaptionPosition(Control.CaptionPosition position) {
        captionPosition = position;
    }

    public void setAlpha(float alfa) {
        alpha = alfa;
    }

    public float getAlpha() {
        return alpha;
    }

    public TextStyle getTextStyle(Text key) {
        // Returns a copy, so callers can change the font or color on the result without altering
        // the theme. Outside the constructor, setFontNameForAll is the only method here that
        // changes a stored style's contents.
        return ((TextStyle) styleMap.valueFor(key)).copy();
    }

    public void setScale(float s) {
        scale = s;
    }

    public void setButtonBackground(ColorValue color) {
        colorMap.putValue(color, new Text("BUTTON_BACKGROUND"));
    }

    public void setShowAnimation(Animations.AnimationType animType) {
        showAnimation = animType;
    }

    public ColorValue getButtonBackground() {
        return (ColorValue) colorMap.valueFor(new Text("BUTTON_BACKGROUND"));
    }

    public void setDisabledAlpha(float value) {
        disabledAlpha = value;
    }

    public void setFontNameForAll(Text fontName) {
        // Walks styleMap's key list by index and sets the font on each stored style itself, not on
        // a copy. Every later getTextStyle result therefore carries the new font. colorMap is left
        // untouched, and an empty key list makes the loop do nothing.
        SafeList keys = styleMap.keyList();
        int key = 0;
        while (key < keys.count()) {
            ((TextStyle) styleMap.valueFor(keys.at(key))).setFontName(fontName);
            key++;
        }
    }

    public void setDisabledColor(ColorValue color) {
        disabledColor = color;
    }

    public void setHideAnimation(Animations.AnimationType animType) {
        hideAnimation = animType;
    }

    /**
     * Returns the constant 8 on every call.
     */
    public float getIconPadding() {
        return 8f;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setTitleKey(Text key) {
        titleKey = key;
    }

    public void setDefaultColor(ColorValue color) {
        defaultColor = color;
    }

    public Text getHintKey() {
        return hintKey;
    }

    public void setFocusScale(float scale) {
        focusScale = scale;
    }

    public void setBackgroundColor(ColorValue color) {
        backgroundColor = color;
    }

    // Square whose side is the height a dialog needs for a single character
    /**
     * The screen width by one line of the key's text plus padding above and below.
     */
    public SizeRange getSizeRange(Text key) {
        // Measures X in the key's style. If X is 18 high, the height is 18 + 10 = 28, and the
        // width is AppHelper's full screen width.
        Size line = getTextStyle(key).measure(new Text("X"));
        return new SizeRange(new Size(AppHelper.getScreenSize().width, line.height + getPadding() * 2));
    }

    /**
     * A fixed size for a short button of the key's text.
     */
    public SizeRange getFixedRange(Text key) {
        // Measures the word Close in the key's style and pads each side by 5. A 50 by 18
        // measurement gives 60 by 28.
        Size text = getTextStyle(key).measure(new Text("Close"));
        Size size = new Size(text.width + getPadding() * 2, text.height + getPadding() * 2);
        SizeRange range = new SizeRange(size);
        // The maximum is set to the same size the range was built from.
        range.setMax(size);
        return range;
    }

    public Size getSquareSize() {
        // Builds a new LabelControl on each call and uses its reported height for both sides. The
        // result therefore follows whatever sizing LabelControl applies to the text X.
        LabelControl dialog = new LabelControl();
        dialog.setValue(new Text("X"));
        float side = dialog.getSize().height;
        return new Size(side, side);
    }

    public void setBorderRadius(float radius) {
        borderRadius = radius;
    }

    public void setSelectedColor(ColorValue color) {
        selectedColor = color;
    }

    public ColorValue getCheckboxBorder() {
        return (ColorValue) colorMap.valueFor(new Text("CHECKBOX_BORDER"));
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setUnselectedColor(ColorValue color) {
        unselectedColor = color;
    }

    public ColorValue getDefaultBorderColor() {
        // Returns transparent on every call.
        return ColorValue.transparent();
    }

    public void setSliderBarThickness(float t) {
        sliderBarThickness = t;
    }

    public void setSliderBarSelectedColor(ColorValue color) {
        // Each slider color setter writes the same key the constructor filled and getColor reads.
        colorMap.putValue(color, new Text("SLIDER_BAR_SELECTED"));
    }

    public float getOffset() {
        return offset;
    }

    public void setSliderControlSize(float w) {
        sliderControlSize = w;
    }

    public void setSliderBarUnselectedColor(ColorValue color) {
        colorMap.putValue(color, new Text("SLIDER_BAR_UNSELECTED"));
    }

    public ColorValue getDisabledColor() {
        return disabledColor;
    }

    public void setButtonPadding(float value) {
        textPadding = value;
    }

    public void setSliderControlLeft(ColorValue color) {
        colorMap.putValue(color, new Text("SLIDER_CONTROL_LEFT"));
    }

    public float getScale() {
        return scale;
    }

    public void setSliderControlWidth(float w) {
        // Writes hintSize, which getSliderControlWidth returns.
        hintSize = w;
    }

    public void setSliderControlRight(ColorValue color) {
        colorMap.putValue(color, new Text("SLIDER_CONTROL_RIGHT"));
    }

    public Control.CaptionPosition getCaptionPosition() {
        return captionPosition;
    }

    public void setHorizontalInset(float insetX) {
        horizontalInset = insetX;
    }

    public Animations.AnimationType getExitAnimation() {
        return exitAnimation;
    }

    public void setVerticalInset(float insetY) {
        verticalInset = insetY;
    }

    public Animations.AnimationType getEnterAnimation() {
        return enterAnimation;
    }

    public void setTopMargin(float margin) {
        topMargin = margin;
    }

    public float getFocusScale() {
        return focusScale;
    }

    public void setBottomMargin(float margin) {
        bottomMargin = margin;
    }

    public ColorValue getDefaultBackground() {
        return ColorValue.gray();
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getPressedOpacity() {
        // Returns a fixed value on every call, as does getHoverOpacity below; neither depends on
        // setShadowOpacity.
        return 0.2f;
    }

    public float getHoverOpacity() {
        return 0.5f;
    }

    public ColorValue getHighlightColor() {
        // Returns gray on every call; setHighlightColor writes hoverColor and does not change this
        // result.
        return ColorValue.gray();
    }

    public ColorValue getAccentColor() {
        // Returns foregroundColor, which the constructor pointed at the primaryColor object. A
        // later setPrimaryColor does not change what this returns.
        return foregroundColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public ColorValue getForegroundColor() {
        // Returns defaultColor, which starts as black and is changed by setDefaultColor.
        return defaultColor;
    }

    public TextStyle getMessageBoxStyle() {
        // Returns a copy of the MESSAGE_BOX style, like every getTextStyle call.
        return getTextStyle(new Text("MESSAGE_BOX"));
    }

    public Text getSecondaryKey() {
        return secondaryKey;
    }

    // Theme values applied by MerchantScreens.applyTheme.
    private Text backgroundImage;
    private ColorValue navigationColor;
    private ColorValue borderColor;
    private ColorValue separatorColor;
    private ColorValue linkColor;
    private ColorValue inputBackground;
    private float blurRadius;
    private float radioBorderWidth;
    private float radioCornerRadius;
    private float textFieldBorderWidth;
    private float textFieldCornerRadius;
    private float textAreaBorderWidth;
    private float textAreaCornerRadius;
    private float datePickerBorderWidth;
    private float datePickerCornerRadius;
    private float selectBorderWidth;
    private float selectCornerRadius;

    /**
     * Replaces only the primaryColor field. foregroundColor, fillColor, hoverColor, pressedColor
     * and the PAGE_DIALOG_BORDER_COLOUR entry keep the object assigned in the constructor.
     */
    public void setPrimaryColor(ColorValue color) { primaryColor = color; }
    /**
     * pressedColor, hoverColor and fillColor start as one shared object. Each setter here rebinds
     * only its own field.
     */
    public void setButtonPressedColor(ColorValue color) { pressedColor = color; }
    public void setHighlightColor(ColorValue color) { hoverColor = color; }
    public void setSurfaceColor(ColorValue color) { fillColor = color; }
    /**
     * Writes the opacity field; getPressedOpacity and getHoverOpacity do not read it.
     */
    public void setShadowOpacity(float value) { opacity = value; }
    public void setItemSpacing(float value) { lineSpacing = value; }
    public void setBackgroundImage(Text image) { backgroundImage = image; }
    public void setNavigationColor(ColorValue color) { navigationColor = color; }
    public void setBorderColor(ColorValue color) { borderColor = color; }
    public void setSeparatorColor(ColorValue color) { separatorColor = color; }
    public void setLinkColor(ColorValue color) { linkColor = color; }
    public void setInputBackground(ColorValue color) { inputBackground = color; }
    public void setBlurRadius(float value) { blurRadius = value; }
    public void setRadioBorderWidth(float value) { radioBorderWidth = value; }
    public void setRadioCornerRadius(float value) { radioCornerRadius = value; }
    public void setTextFieldBorderWidth(float value) { textFieldBorderWidth = value; }
    public void setTextFieldCornerRadius(float value) { textFieldCornerRadius = value; }
    public void setTextAreaBorderWidth(float value) { textAreaBorderWidth = value; }
    public void setTextAreaCornerRadius(float value) { textAreaCornerRadius = value; }
    public void setDatePickerBorderWidth(float value) { datePickerBorderWidth = value; }
    public void setDatePickerCornerRadius(float value) { datePickerCornerRadius = value; }
    public void setSelectBorderWidth(float value) { selectBorderWidth = value; }
    public void setSelectCornerRadius(float value) { selectCornerRadius = value; }

    // Width is capped at three quarters of the screen width
    public Size getWindowSize() {
        // Width starts from AppFacade's screen width plus 20, while the cap comes from AppHelper's
        // screen width. If both report 400, the width is 420 and the cap is 300, so the result is
        // 300.
        float width = AppFacade.getScreenSize().width + getPadding()*4;
        float maxWeidth = AppHelper.getScreenSize().width*0.75f;
        float finalWidth = width;
        if (width > maxWeidth) {
            finalWidth = maxWeidth;
        }
        // Height scales a base of 216 by AppHelper's width ratio. For example, a ratio of 1.5
        // gives 324.
        float height = AppHelper.getWidthRatio() * 216.0f;
        Size size = new Size(finalWidth, height);
        return size;
    }

    public TextStyle get(Text key) {
        // get, getStyle and getSubStyle all forward to getTextStyle, so each returns a fresh copy.
        return getTextStyle(key);
    }

    public float getSpacing() {
        // Same value as getPadding, which is 5.
        return getPadding();
    }

    public TextStyle getStyle(Text key) {
        return getTextStyle(key);
    }

    public TextStyle getSubStyle(Text key) {
        return getTextStyle(key);
    }
}
