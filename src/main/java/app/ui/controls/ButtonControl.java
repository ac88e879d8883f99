/*
 * A push button made of a LabelControl and an optional ImageControl icon inside one ViewContainer.
 * initChild styles the label from the theme's "BUTTON" text style, sets either a tooltip or the
 * theme background, and sets the corner radius and border from the theme. Every change to the
 * text, font size or icon calls updateSize, which sizes the button around the label. layoutContent
 * then places the label and icon inside that size. The icon starts on the right.
 */
package app.ui.controls;

import app.ui.input.ColorValue;
import app.ui.input.Point2D;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.ui.input.ViewContainer;

public class ButtonControl extends Control {
    public enum IconPosition {
        BUTTON_ICON_POSITION_LEFT,
        BUTTON_ICON_POSITION_RIGHT
    }

    private ViewContainer container;

    /**
     * Width is the label width plus two paddings, plus one more padding and the label height when
     * an icon exists. Height is the label height plus two paddings. With padding 8, a 60×20 label
     * and an icon, the button is 60+8+20+16 = 104 wide and 36 high.
     */
    private void updateSize() {
        Size size = label.getSize();
        if (this.icon != null)
            size.width += ThemeStyle.getPadding() + size.height;

        size.width += ThemeStyle.getPadding() * 2;
        size.height += ThemeStyle.getPadding() * 2;
        setSize(size);
    }

    @Override
    protected void layoutContent() {
        // With no icon the label stays at the centre of the container frame.
        Point2D pos = new Point2D(container.getFrame().size.width / 2.0f, container.getFrame().size.height / 2.0f);
        if (icon != null) {
            // The icon is a square whose side is the button height minus the top and bottom
            // padding. In the 36-high example it is 20×20, the same as the label height that
            // updateSize reserved.
            float margin = getSize().height - ThemeStyle.getPadding() * 2;
            icon.setSize(new Size(margin, margin));
            if (iconPosition == IconPosition.BUTTON_ICON_POSITION_RIGHT) {
                // With a right icon, the label's centre is half its width plus one padding from
                // the left edge, and the icon's centre is one padding plus half its side in from
                // the right edge. With width 104, padding 8, a 60-wide label and a 20 icon, the
                // label sits at x 38 and the icon at x 86.
                pos.x = label.getSize().width / 2.0f + ThemeStyle.getPadding();
                icon.setPosition(new Point2D(getSize().width - ThemeStyle.getPadding() - margin / 2.0f, pos.y));
            } else {
                // Mirror of the right-icon case: the label hugs the right edge at 104−30−8 = 66,
                // and the icon's centre is at 8+10 = 18.
                pos.x = getSize().width - label.getSize().width / 2.0f - ThemeStyle.getPadding();
                icon.setPosition(new Point2D(ThemeStyle.getPadding() + margin / 2.0f, pos.y));
            }
        }

        label.setPosition(pos);
    }


    private LabelControl label;
    private ImageControl icon;
    private IconPosition iconPosition;

    public void setBorder(float width, ColorValue color) {
        setBorderStyle(width, color);
    }

    public void setTextColor(ColorValue color) {
        label.setTextColor(color);
    }

    public float getTextSize() {
        return label.getFontSize();
    }

    public void setTextSize(float size) {
        label.setFontSize(size);
        updateSize();
    }

    @Override
    public void setValue(Text value) {
        label.setValue(value);
        updateSize();
    }

    public void setIcon(Text icon) {
        // The icon control is created and attached only on first use; later calls just change its
        // image.
        if (this.icon == null) {
            this.icon = new ImageControl();
            this.icon.attachTo(container);
        }

        this.icon.setValue(icon);
        updateSize();
    }

    @Override
    public boolean isEditControl() {
        return false;
    }

    @Override
    public ControlType getControlType() {
        return ControlType.CONTROL_TYPE_BUTTON;
    }

    @Override
    public Text getValue() {
        return label.getValue();
    }

    @Override
    public ViewContainer getView() {
        return container;
    }

    @Override
    protected void initChild() {

        container = new ViewContainer();
        ThemeStyle style = getAppController().getScreenState();
        TextStyle cb = style.getTextStyle(new Text("BUTTON"));
        label = new LabelControl();
        label.setTextAlignment(TextStyle.TextAlignment.SWCTextAlignmentCenter);
        label.setMinimumSize(AppHelper.getScreenSize());
        label.setStyle(cb);
        label.attachTo(container);
        // A theme hint key makes the button show a tooltip instead of taking the theme's button
        // background.
        Text key = style.getHintKey();
        if (key != null)
            showTooltip(key);
        else
            setBackgroundColor(style.getButtonBackground());
        setCornerRadius(style.getIconPadding());
        setBorderStyle(style.getAlpha(), style.getButtonBorder());
        iconPosition = IconPosition.BUTTON_ICON_POSITION_RIGHT;
    }
}
