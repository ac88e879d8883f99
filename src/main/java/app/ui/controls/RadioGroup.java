/*
 * Segmented single-choice control: each option adds a background, a centred label and a tap area
 * to the root view, and a row dictionary keeps the three together. Options sit side by side in
 * equal segments, sized to the widest and tallest display text plus padding. Each tap area's
 * RadioSelectionListener calls select, which records the index and restyles every row through
 * layoutContent. The option tag list drives getValue and setValue, while a parallel list holds the
 * display text.
 */
package app.ui.controls;

import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.MathUtil;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.ui.input.ViewContainer;
import app.ui.input.Point2D;
import app.ui.input.AppFacade;
import java.util.Iterator;

public class RadioGroup extends Control {
    private ViewContainer root;
    /**
     * labels holds the option tags, values the display text and rows the view dictionaries;
     * addOption appends to all three, so index i refers to the same option in each.
     */
    private SafeList labels;
    private SafeList values;
    private SafeList rows;
    /**
     * Stays -1 until something is selected; no row is then styled as selected, and getValue
     * returns an empty Text.
     */
    private int selectedIndex;
    private TextStyle selectedLabelStyle;
    private TextStyle unselectedLabelStyle;
    private ColorValue selectedColor;
    private ColorValue unselectedColor;
    private ColorValue selectedDisabledColor;
    private ColorValue unselectedDisabledColor;
    /**
     * Per-tag overrides for the selected colour and label style, keyed by option tag.
     */
    private Dictionary selectedColors;
    private Dictionary selectedLabelStyles;

    /**
     * Measures every display text with the unselected style, rounding up, keeps the widest width
     * and the tallest height separately, and adds 2.5 paddings to each. E.g. texts of 37.2x14 and
     * 50x15.5 with padding 8 give 70x36. With no options the result is the padding alone.
     */
    private Size measureLabels() {
        Size maxSize = new Size(0.0F, 0.0F);

        for (Iterator it = this.values.iterator(); it.hasNext();) {
            Text value = (Text) it.next();
            Size labelSize = this.unselectedLabelStyle.measure(value);
            labelSize = new Size(MathUtil.ceil(labelSize.width), MathUtil.ceil(labelSize.height));
            if (labelSize.height > maxSize.height) {
                maxSize.height = labelSize.height;
            }

            if (labelSize.width > maxSize.width) {
                maxSize.width = labelSize.width;
            }
        }

        maxSize.width += ThemeStyle.getPadding() * 2.5F;
        maxSize.height += ThemeStyle.getPadding() * 2.5F;

        return maxSize;
    }

    public TextStyle getSelectedLabelStyle() {
        return this.selectedLabelStyle.copy();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Sets the control bounds to one segment's size, with the width multiplied by the row count;
     * e.g. three options with 70x36 segments give 210x36.
     */
    public void currentBackground() {
        Size maxLabelSize = this.measureLabels();
        maxLabelSize.width *= (float) this.rows.count();
        this.getBounds().setSize(maxLabelSize);
    }

    /**
     * Restyles every row. The selected row first uses its tag's entry in selectedLabelStyles and
     * selectedColors and falls back to the defaults. When disabled it always uses the disabled
     * colour, with no per-tag entry. Segment i is centred at i*w + w/2, and the label and tap area
     * share the background's centre and size.
     */
    @Override
    protected void layoutContent() {
        ThemeStyle ss = AppHelper.getGlobal().getScreenState();
        Size maxLabelSize = this.measureLabels();
        int itemCount = this.labels.count();
        boolean enabled = this.isEnabled();

        for (int i = 0; i < itemCount; ++i) {
            Dictionary row = (Dictionary) this.rows.at(i);
            LabelControl label = (LabelControl) row.valueFor(new Text("LABEL"));
            Control background = (Control) row.valueFor(new Text("BACKGROUND"));
            Control highlightArea = (Control) row.valueFor(new Text("TAP_AREA"));
            ColorValue labelColor;
            if (this.selectedIndex == i) {
                // Per-tag lookups use the option tag, not the display text.
                TextStyle style = (TextStyle) this.selectedLabelStyles.valueFor(this.labels.at(i));
                if (style == null) {
                    style = this.selectedLabelStyle;
                }

                label.setStyle(style);
                if (enabled) {
                    labelColor = (ColorValue) this.selectedColors.valueFor(this.labels.at(i));
                    if (labelColor == null) {
                        labelColor = this.selectedColor;
                    }
                } else {
                    labelColor = this.selectedDisabledColor;
                }
            } else {
                label.setStyle(this.unselectedLabelStyle);
                if (enabled) {
                    labelColor = this.unselectedColor;
                } else {
                    labelColor = this.unselectedDisabledColor;
                }
            }

            background.setBackgroundColor(labelColor);
            if (AppFacade.isAvailable()) {
                background.setBorderStyle(ss.getSliderBarThickness(), ss.getRadioBorder());
            }

            background.setSize(maxLabelSize);
            background.setPosition(new Point2D((float) i * maxLabelSize.width + maxLabelSize.width / 2.0F,
                    maxLabelSize.height / 2.0F));
            label.setPosition(background.getPosition());
            highlightArea.setSize(background.getSize());
            highlightArea.setPosition(background.getPosition());
        }

    }

    /**
     * There is no range check; an index outside 0..count-1 styles no row as selected and makes
     * getValue return an empty Text.
     */
    public void select(int index) {
        this.selectedIndex = index;
        this.layoutContent();
    }

    /**
     * item is the option tag and text is the shown label. The tap area's listener takes the row
     * count before the row is appended, so it equals this option's position. Only the overall
     * bounds are updated here; the segments are placed when layoutContent next runs.
     */
    public void addOption(Text item, Text text) {
        this.labels.append(item);
        this.values.append(text);
        Control background = new AbstractControl();
        background.attachTo(this.root);
        LabelControl label = new LabelControl();
        label.attachTo(this.root);
        label.setValue(text);
        label.setTextAlignment(TextStyle.TextAlignment.SWCTextAlignmentCenter);

        Control highlightArea = new AbstractControl();
        highlightArea.attachTo(this.root);

        int itemIndex = this.rows.count();
        highlightArea.addChangeListener(new RadioSelectionListener(this, this, itemIndex));

        Dictionary row = new Dictionary();
        row.putValue(label, new Text("LABEL"));
        row.putValue(background, new Text("BACKGROUND"));
        row.putValue(highlightArea, new Text("TAP_AREA"));
        this.rows.append(row);

        this.currentBackground();
    }

    /**
     * Stores the colour used for option item when that option is selected and the group is
     * enabled.
     */
    public void setStyle(ColorValue style, Text item) {
        this.selectedColors.putValue(style, item);
    }

    /**
     * Stores the label style used for option item when that option is selected.
     */
    public void setBackground(TextStyle style, Text item) {
        this.selectedLabelStyles.putValue(style, item);
    }

    /**
     * Recomputes the bounds from the current options before passing the minimum size on.
     */
    @Override
    public void setMinimumSize(Size size) {
        this.currentBackground();
        super.setMinimumSize(size);
    }

    @Override
    public void setValue(Text memberTag) {
        // An unknown tag leaves the selection unchanged.
        int selectedIndex = this.labels.indexOfItem(memberTag);
        if (selectedIndex != -1) {
            this.select(selectedIndex);
        }

    }

    @Override
    public ControlType getControlType() {
        return ControlType.CONTROL_TYPE_RADIO;
    }

    @Override
    public Text getValue() {
        return this.selectedIndex >= 0 && this.selectedIndex < this.labels.count()
                ? (Text) this.labels.at(this.selectedIndex)
                : new Text("");
    }

    @Override
    public boolean isEditControl() {
        return false;
    }

    @Override
    public ViewContainer getView() {
        return this.root;
    }

    /**
     * Reads the default styles and colours from the theme once and starts with empty option lists
     * and no selection.
     */
    @Override
    protected void initChild() {
        this.root = new ViewContainer();
        this.root.setBackgroundColor(ColorValue.transparent());
        this.selectedIndex = -1;
        this.labels = new SafeList();
        this.values = new SafeList();
        this.rows = new SafeList();
        ThemeStyle ss = getAppController().getScreenState();
        this.selectedLabelStyle = ss.getTextStyle(new Text("RADIO_SELECTED"));
        this.unselectedLabelStyle = ss.getTextStyle(new Text("RADIO_UNSELECTED"));
        this.selectedColor = ss.getSelectedColor();
        this.unselectedColor = ss.getUnselectedColor();
        this.selectedDisabledColor = ss.getColor(new Text("RADIO_SELECTED_DISABLED"));
        this.unselectedDisabledColor = ss.getColor(new Text("RADIO_UNSELECTED_DISABLED"));
        this.selectedColors = new Dictionary();
        this.selectedLabelStyles = new Dictionary();
        this.setBorderStyle(ss.getSliderBarThickness(), ss.getRadioBorder());
        this.setCornerRadius(ss.getSliderControlSize());
    }

}
