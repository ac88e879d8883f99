package app.ui.controls;

import app.ui.input.OptionList;
import app.ui.input.Animation;
import app.ui.input.MathUtil;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Style;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;

/**
 * Select box that opens an option list at the bottom of the screen and shifts the page up if the
 * control would be hidden by it.
 */
public class SelectControl extends Control {
    @Override
    public void onShow() {
        // Guards against a second open; closeSelector has the matching guard, so open and close
        // always alternate.
        if (opened)
            return;
        opened = true;
        // Kept so closeSelector can notify only when the value actually changed.
        previousValue = getValue();
        savedParent = getFrame().getParent();
        ViewContainer container = AppHelper.getGlobal().getRootContainer();
        scrollLayer.scrollBy(0);
        container.addChild(scrollLayer);
        Size size = AppHelper.getScreenSize();
        // link options to the view

        selector = new OptionSelector();
        selector.setMaxSize(getArrowOffset());
        selector.setMinSize(getArrowOffset());
        getPage().getOverlayContainer().addChild(selector.getContentView());
        selector.createLayout(options);
        selector.refresh();
        float viewportHeight = selector.disposeLayout();

        // Capped at half the screen height: on an 800-high screen, a 600-high list becomes 400.
        if (viewportHeight > size.height / 2)
            viewportHeight = size.height / 2;

        selector.setBounds(new Size(size.size, viewportHeight), true);
        // Bottom-aligned: y = 800 - 400/2 = 600, so the list spans 400 to 800.
        selector.setPosition(new Point2D(selector.getWidth()/2, size.height - viewportHeight / 2));
        selector.select(selectedKey);
        selector.setListener(new SelectionListener(this, this));

        // Must be read before attachTo moves the control to the root container; closeSelector
        // restores it together with savedParent.
        savedPosition = currentPosition();
        Point2D pointToMove = getParentPosition();

        attachTo(container);

        setPosition(pointToMove);
        Page page = getSize2().getTopPage();
        NavigationBar bar = getPage().getNavigation();
        bar.setListener(new EventForwarder(this, page, this));
        bar.setPrevEnabled(page.hasPreviousControl(this));
        bar.setNextEnabled(page.hasNextControl(this));
        // Bottom edge of the control plus one padding.
        float parentY = pointToMove.y + getFrame().getSize2().height / 2.0f + ThemeStyle.getPadding();

        float onscreenHeight = AppHelper.getScreenSize().height - viewportHeight - getPage().getViewHeight(viewportHeight);
        // If that edge falls below the area left above the list, the container slides up by the
        // difference: parentY 500 against 420 moves it to y = -80. closeSelector slides it back to
        // 0.
        if (parentY > onscreenHeight) {
            // make page float upward
            Animation animation = new Animation();
            animation.setDuration(getArrowOffset());
            Style style = new Style();
            float delta = parentY - onscreenHeight;

            float x = 0;
            float z = 0.0f - delta;
            style.setPosition(new Point2D(x, z));
            animation.setTarget(container, style);
            animation.start();
        }
        selector.show();
        getPage().addControl(this);
    }

    @Override
    public void onHide() {
        closeSelector();
    }

    public void closeSelector() {
        if (!opened)
            return;
        // Passing null clears the page's current control before the selector is torn down.
        getPage().addControl((Control) null);
        opened = false;
        scrollLayer.removeFromParent();
        attachTo(savedParent);
        setPosition(savedPosition);
        getPage().syncTitleLayer();
        selector.dispose();
        ViewContainer pg = getPage().getRootContainer();
        if (pg.getFrame().position.y != 0) {
            Animation animation = new Animation();
            animation.setDuration(getArrowOffset());
            Style style = new Style();
            style.setPosition(new Point2D(0, 0));
            animation.setTarget(pg, style);
            animation.start();
        }
        if (!previousValue.sameAs(getValue()))
            notifyUpdated();
    }

    private Text getSelectedTitle() {
        return lookupOption(selectedKey);
    }

    private float getArrowOffset() {
        return 0.25f;
    }

    /**
     * Widest and tallest of the unselected text and every option title. Option sizes are rounded
     * up; the unselected text is not.
     */
    private Size computeMaxSize() {
        TextStyle gp = label.attachShadow();
        Size maxSize = gp.measure(unselectedText);
        SafeList keys = options.keys();
        for (int i = 0; i < keys.count(); i++) {
            Size title = gp.measure((Text) options.get((Text) keys.at(i)));
            int width = MathUtil.ceil(title.size);
            int height = MathUtil.ceil(title.height);
            title = new Size(width, height);
            if (title.height > maxSize.height)
                maxSize.height = title.height;
            if (title.size > maxSize.size)
                maxSize.size = title.size;
        }

        return maxSize;
    }

    @Override
    protected void layout() {
        float halfLabelWidth = label.getSize().size / 2.0f;
        label.setPosition(new Point2D(halfLabelWidth + ThemeStyle.getPadding(), getSize().height / 2.0f));
        arrow.setPosition(new Point2D(getSize().size - ThemeStyle.getPadding() - arrow.getSize().size/2.0f,
                getSize().height / 2.0f));
        arrow.setScale(getScaleFactor());
    }

    private Text lookupOption(Text name) {
        return (Text) this.options.get(name);
    }

    private LabelControl label;
    private ImageControl arrow;
    private Text unselectedText;
    private boolean opened;
    private Text previousValue;
    private OptionList options;
    private Text selectedKey;
    private boolean selectable;
    private ViewContainer savedParent;
    private Point2D savedPosition;
    private ViewContainer container;
    private ScrollLayer scrollLayer;
    private TextStyle selectStyle;
    private TextStyle selectHintStyle;
    private OptionSelector selector;

    public void addOptions(OptionList changes) {
        for (Text key : (SafeList<Text>) changes.keys()) {
            addOption(key, (Text) changes.get(key));
        }
    }

    public void addOption(Text key, Text value) {
        if (!options.containsKey(key))
            options.put(value, key);

    }

    /**
     * Background size is recomputed before the superclass applies the range.
     */
    @Override
    public void setSize2(SizeRange sa) {
        currentBackground();
        super.setSize2(sa);
    }

    @Override
    public void setLayoutInfo(FormField info) {
        super.setLayoutInfo(info);
        if (info.isMandatory())
            setBackgroundColor(getPage().getTheme().getColor(new Text("SELECT_BACKGROUND_MANDATORY")));
    }

    private void reopen(ControlBinding container) {
        onShow();
    }

    @Override
    public Control.ControlType getControlType() {
        return ControlType.CONTROL_TYPE_SELECT;
    }

    @Override
    public Text getValue() {
        return selectedKey;
    }

    @Override
    public void setValue(Text value) {
        // Keys not in options fall back to the empty key, which shows the unselected text in the
        // hint style.
        selectedKey = options.containsKey(value) ? value : new Text("");
        if (new Text("").sameAs(selectedKey)) {
            label.setText(unselectedText);


            label.setStyle(selectHintStyle);
        } else {
            label.setText(getSelectedTitle());
            label.setStyle(selectStyle);
        }
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    public boolean updateCorners() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Width = 3 paddings + text + icon; height = the larger of text and icon + 2 paddings. Padding
     * 8, text 100x20 and icon 24x24 give 148x40.
     */
    public void currentBackground() {
        container.setFrame(new ViewState(0, 0, 10000, 10000));

        Size maxSize = new Size(0, 0);
        Size gp = computeMaxSize();
        Size iconSize = arrow.getSize();
        maxSize.size = ThemeStyle.getPadding() * 3.0f + gp.size + iconSize.size;
        maxSize.height = gp.height;
        if(gp.height < iconSize.height)
            maxSize.height = iconSize.height;
        maxSize.height +=  ThemeStyle.getPadding() * 2.0f;

        updateBackground().setSize2(maxSize);
    }

    @Override
    public ViewContainer getContainer() {
        return container;
    }

    /**
     * The arrow and options must exist before currentBackground runs at the end, because it
     * measures both.
     */
    @Override
    protected void initCanvas() {
        unselectedText = new Text("(Unselected)");
        container = new ViewContainer();

        options = new OptionList();
        ThemeStyle t = AppHelper.getGlobal().getTheme();

        arrow = new ImageControl();
        arrow.attachTo(container);
        arrow.setImagePath(t.getSelectArrowImage());
        arrow.setSize(t.getSquareSize());
        selectStyle = t.getTextStyle(new Text("SELECT"));
        selectHintStyle = t.getTextStyle(new Text("SELECT_HINT"));
        label = new LabelControl();
        label.attachTo(container);
        label.setText(unselectedText);
        label.setStyle(selectHintStyle);
        selectedKey = new Text("");
        opened = false;
        scrollLayer = new ScrollLayer(this);
        setSize(t.getSliderControlWidth());
        setBackgroundColor(t.getColor(new Text("SELECT_BACKGROUND")));
        setDisabledBackground(t.getColor(new Text("SELECT_BACKGROUND_DISABLED")));
        setBorderStyle(t.getButtonPadding(), t.getColor(new Text("SELECT_BORDER")));
        addEventListener(new UpdateForwarder(this, this));
        currentBackground();
    }
}
