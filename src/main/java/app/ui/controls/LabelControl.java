/*
 * Shows a single text widget inside a container view and sizes the control to fit its text.
 * setValue, setFontSize and setStyle re-measure through fitToText, which measures on a very large
 * frame, then within the parent's area or the minimum width, and caps the height at maxLines
 * lines. applySizeRange instead measures within the range's minimum size less the caption extent.
 * The other style setters change the style without re-measuring.
 */
package app.ui.controls;

import app.ui.input.ColorValue;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.ui.input.TextWidget;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;

public class LabelControl extends Control {
    private ViewContainer canvas;
    private TextWidget labelNode;
    private int maxLines;

    // An empty label is measured with a placeholder so that it keeps its line height
    private Size measureText(ViewState frame) {
        boolean isEmpty = this.labelNode.getText().length() == 0;
        if (isEmpty) {
            this.labelNode.setText(new Text("X"));
        }

        this.labelNode.setFrame(frame);
        this.labelNode.measure();
        if (isEmpty) {
            this.labelNode.setText(new Text(""));
        }

        Size textSize = this.labelNode.getFrameSize();
        // The placeholder's width is dropped, so an empty label has a line's height but zero
        // width.
        if (isEmpty) {
            textSize.width = 0.0F;
        }

        return textSize;
    }

    public TextStyle getTextStyle() {
        return this.labelNode.getTextStyle();
    }

    public float getFontSize() {
        return this.labelNode.getTextStyle().getFontSize();
    }

    public void fitToText() {
        Size screenSize = AppHelper.getScreenSize();
        // The first measurement uses a frame far larger than the screen (1000 screen widths by 100
        // screen heights); its height is kept as lineHeight for the maxLines cap.
        ViewState frameState = new ViewState(this.labelNode.getPosition().x, this.labelNode.getPosition().y, screenSize.width * 1000.0F, screenSize.height * 100.0F);
        Size textSize = this.measureText(frameState);
        float lineHeight = textSize.height;

        ViewState parentFrame;
        Size parentSize;
        ViewContainer parent = this.getFrame().getParent();
        if (parent != null) {
            parentFrame = new ViewState(this.labelNode.getPosition().x, this.labelNode.getPosition().y, parent.getFrameSize().width, parent.getFrameSize().height);
            parentSize = parentFrame.size;
            // The parent's area is used only when both sides are positive; otherwise the first
            // measurement stands.
            if (parentSize.width > 0.0F && parentSize.height > 0.0F) {
                // A non-negative minimum width replaces the parent width with the height left very
                // large; otherwise the parent area shrinks by twice the container's spacing, e.g.
                // spacing 8 on a 320x480 parent gives 304x464.
                float maxWidth = this.getMinimumSize().width;
                if (maxWidth >= 0.0F) {
                    parentSize.width = maxWidth;
                    parentSize.height = screenSize.height * 100.0F;

                } else {
                    LayoutContainer container = this.getParentContainer();
                    if (container != null) {
                        float inset = container.getSpacing() * 2.0F;
                        parentSize.width -= inset;
                        parentSize.height -= inset;
                    }
                }

                textSize = this.measureText(parentFrame);
                // The result is clamped to the frame it was measured in.
                if (textSize.width > parentFrame.size.width) {
                    textSize.width = parentFrame.size.width;
                }

                if (textSize.height > parentFrame.size.height) {
                    textSize.height = parentFrame.size.height;
                }
            }
        }

        // A maxLines of -1, the value set in initChild, means no cap; e.g. maxLines 2 with a line
        // height of 20 limits the height to 40.
        if (this.maxLines >= 0 && textSize.height > (float) this.maxLines * lineHeight) {
            textSize.height = (float) this.maxLines * lineHeight;
        }

        // Only the bounds size changes; layoutContent later gives the text node a frame at the
        // origin with its measured size.
        this.getBounds().setSize(textSize);
    }

    @Override
    protected void layoutContent() {
        this.labelNode.setFrame(new ViewState(0.0F, 0.0F, this.labelNode.getFrameSize().width, this.labelNode.getFrameSize().height));
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Style setters read the widget's style, change one property and apply it again; unlike
     * setFontSize and setStyle they do not call fitToText.
     */
    public void setTextVariant(TextStyle.Variant variant) {
        TextStyle textStyle = this.labelNode.getTextStyle();
        textStyle.setVariant(variant);
        this.labelNode.applyStyle(textStyle);
    }

    public void setTextAlignment(TextStyle.TextAlignment alignment) {
        TextStyle textStyle = this.labelNode.getTextStyle();
        textStyle.setAlignment(alignment);
        this.labelNode.applyStyle(textStyle);
    }

    public void setStyle(TextStyle textStyle) {
        // Re-measured after applying, since a new style can change the text's size.
        this.labelNode.applyStyle(textStyle);
        this.fitToText();
    }

    @Override
    public void applySizeRange(SizeRange sizeRange) {
        Size padding = this.getCaptionExtent();
        Size minSize = sizeRange.getMin();
        // Measured within the range's minimum less the caption extent, e.g. a 200x50 minimum with
        // a 40x0 caption gives a 160x50 frame; the bounds take that size before the base class
        // applies the range.
        Size textSize = this.measureText(new ViewState(0.0F, 0.0F, minSize.width - padding.width, minSize.height - padding.height));
        this.getBounds().setSize(textSize);
        super.applySizeRange(sizeRange);

    }

    public void setTextStyle(TextStyle textStyle) {
        setStyle(textStyle);
    }

    public void setAlignment(ColorValue color) {
        setTextColor(color);
    }

    public void setTextColor(ColorValue color) {
        TextStyle textStyle = this.labelNode.getTextStyle();
        textStyle.setColor(color);
        this.labelNode.applyStyle(textStyle);
    }

    public void setFontSize(float fontSize) {
        TextStyle textStyle = this.labelNode.getTextStyle();
        textStyle.setFontSize(fontSize);
        this.labelNode.applyStyle(textStyle);
        this.fitToText();
    }

    @Override
    public void setValue(Text text) {
        this.labelNode.setText(text);
        this.fitToText();
    }

    public void setWrap(boolean wrap) {
        this.labelNode.setFocusable(wrap);
    }

    public void setItalic(boolean italic) {
        TextStyle textStyle = this.labelNode.getTextStyle();
        textStyle.setItalic(italic);
        this.labelNode.applyStyle(textStyle);
    }

    @Override
    public ControlType getControlType() {
        return ControlType.CONTROL_TYPE_LABEL;
    }

    @Override
    public int getLayoutPass() {
        return 1;
    }

    @Override
    public Text getValue() {
        return this.labelNode.getText();
    }

    @Override
    public ViewContainer getView() {
        return this.canvas;
    }

    @Override
    protected void initChild() {
        this.canvas = new ViewContainer();
        this.maxLines = -1;
        this.labelNode = new TextWidget();
        // The starting style is the screen state's LABEL text style.
        TextStyle textStyle = this.getAppController().getScreenState().getTextStyle(new Text("LABEL"));
        this.labelNode.applyStyle(textStyle);
        this.canvas.addChild(this.labelNode);
    }

    @Override
    public boolean isEditControl() {
        return false;
    }

    public void setTextSize(float size) {
        setFontSize(size);
    }
}
