/*
 * A drop-down select control: a label shows the chosen option's title, or a "(Unselected)" hint,
 * beside an arrow image. startEditing moves the control into the root layer, opens an
 * OptionSelector sheet at the bottom of the screen, wires the navigation bar for previous and
 * next, and slides the root layer up when the control would sit under the sheet. closeSelector
 * undoes these steps and calls notifyUpdated if the selected key changed. The opened flag makes
 * repeated open or close calls return at once. currentBackground sizes the control to fit its
 * widest option.
 */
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

public class SelectControl extends Control {
    @Override
    public void startEditing() {
        if (opened)
            return;
        opened = true;
        // Saved so that closeSelector can tell whether the selection changed while the sheet was
        // open.
        previousValue = getValue();
        // The parent and position are saved because the control moves to the root layer while open
        // and must go back afterwards.
        savedParent = getFrame().getParent();
        ViewContainer container = AppHelper.getGlobal().getRootLayer();
        scrollLayer.scrollBy(0);
        container.addChild(scrollLayer);
        Size size = AppHelper.getScreenSize();
        // link options to the view

        selector = new OptionSelector();
        selector.setOpenDuration(getArrowOffset());
        selector.setCloseDuration(getArrowOffset());
        getAppController().getRootLayer().addChild(selector.getRootNode());
        selector.setDataSource(options);
        selector.open();
        // The height returned by disposeLayout is capped at half the screen. On an 800-high screen
        // a 500-high list is cut to 400.
        float viewportHeight = selector.disposeLayout();

        if (viewportHeight > size.height / 2)
            viewportHeight = size.height / 2;

        selector.setPageSize(new Size(size.width, viewportHeight), true);
        // Positions are centre points, so y at half the viewport above the screen bottom puts the
        // sheet's bottom edge on the screen's. With an 800 screen and a 400 viewport, y is 600.
        selector.setPosition(new Point2D(selector.getWidth()/2, size.height - viewportHeight / 2));
        selector.select(selectedKey);
        selector.setListener(new SelectionForwarder(this, this));

        // The local position is saved before moving; the root-space point lets the control keep
        // its place on screen after attachTo.
        savedPosition = getPosition();
        Point2D pointToMove = getRootPosition();

        attachTo(container);

        setPosition(pointToMove);
        Page page = getParentContainer().getContainerListener();
        NavigationBar bar = getAppController().getSceneLayout();
        // Previous and next are enabled only when the page has another control before or after
        // this one.
        bar.setListener(new EventForwarder(this, page, this));
        bar.setPrevEnabled(page.hasPreviousControl(this));
        bar.setNextEnabled(page.hasNextControl(this));
        // The control's bottom edge plus one padding, in root coordinates.
        float parentY = pointToMove.y + getFrame().getFrameSize().height / 2.0f + ThemeStyle.getPadding();

        // Space left above the sheet. If the control's bottom falls below it, the root layer moves
        // up by the difference. With an 800 screen, a 400 viewport and adjustLayout returning 0,
        // the limit is 400, and a bottom at 450 lifts the layer to y −50.
        float onscreenHeight = AppHelper.getScreenSize().height - viewportHeight - getAppController().adjustLayout(viewportHeight);
        if (parentY > onscreenHeight) {
            // make page float upward
            Animation animation = new Animation();
            animation.setDuration(getArrowOffset());
            Style style = new Style();
            float delta = parentY - onscreenHeight;

            float x = 0;
            // A negative y moves the layer upward by delta.
            float z = 0.0f - delta;
            style.setPosition(new Point2D(x, z));
            animation.addTarget(container, style);
            animation.start();
        }
        selector.animateOpen();
        // This control receives navigation events until closeSelector clears the listener.
        getAppController().setNavigationListener(this);
    }

    @Override
    public void stopEditing() {
        closeSelector();
    }

    public void closeSelector() {
        if (!opened)
            return;
        // Teardown reverses startEditing: the navigation listener is cleared, the scroll layer
        // detached, and the control put back at its saved parent and position.
        getAppController().setNavigationListener((Control) null);
        opened = false;
        scrollLayer.removeFromParent();
        attachTo(savedParent);
        setPosition(savedPosition);
        getAppController().redraw();
        selector.finishClose();
        ViewContainer pg = getAppController().getRootLayer();
        // The root layer is animated back to y 0 only when it was lifted, using the same 0.25
        // duration.
        if (pg.getFrame().position.y != 0) {
            Animation animation = new Animation();
            animation.setDuration(getArrowOffset());
            Style style = new Style();
            style.setPosition(new Point2D(0, 0));
            animation.addTarget(pg, style);
            animation.start();
        }
        // Listeners hear about the edit only when the key differs from the one saved when the
        // sheet opened.
        if (!previousValue.sameAs(getValue()))
            notifyUpdated();
    }

    private Text getSelectedTitle() {
        return lookupOption(selectedKey);
    }

    /**
     * A fixed 0.25 serves as the duration for opening and closing the sheet and for sliding the
     * layer.
     */
    private float getArrowOffset() {
        return 0.25f;
    }

    /**
     * Starts from the measured hint text and keeps the largest width and height over all titles,
     * each rounded up. The two maxima may come from different titles.
     */
    private Size computeMaxSize() {
        TextStyle gp = label.getTextStyle();
        Size maxSize = gp.measure(unselectedText);
        SafeList keys = options.keys();
        for (int i = 0; i < keys.count(); i++) {
            Size title = gp.measure((Text) options.get((Text) keys.at(i)));
            float width = MathUtil.ceil(title.width);
            float height = MathUtil.ceil(title.height);
            title = new Size(width, height);
            if (title.height > maxSize.height)
                maxSize.height = title.height;
            if (title.width > maxSize.width)
                maxSize.width = title.width;
        }

        return maxSize;
    }

    @Override
    protected void layoutContent() {
        float halfLabelWidth = label.getSize().width / 2.0f;
        // The label is left-aligned after one padding and the arrow right-aligned before one
        // padding, both centred vertically.
        label.setPosition(new Point2D(halfLabelWidth + ThemeStyle.getPadding(), getSize().height / 2.0f));
        arrow.setPosition(new Point2D(getSize().width - ThemeStyle.getPadding() - arrow.getSize().width/2.0f,
                getSize().height / 2.0f));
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
        // A key already present keeps its first title, so duplicate keys are ignored.
        if (!options.containsKey(key))
            options.put(value, key);

    }

    @Override
    public void applySizeRange(SizeRange sa) {
        // The size is recomputed from the current options before the parent applies the range.
        currentBackground();
        super.applySizeRange(sa);
    }

    @Override
    public void setLayoutInfo(FormField info) {
        super.setLayoutInfo(info);
        // Mandatory fields replace the default background with the theme's mandatory colour.
        if (info.isMandatory())
            setBackgroundColor(getAppController().getScreenState().getColor(new Text("SELECT_BACKGROUND_MANDATORY")));
    }

    void reopen(ControlBinding container) {
        startEditing();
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
        // A key not among the options falls back to the empty key, which shows the hint text in
        // the hint style.
        selectedKey = options.containsKey(value) ? value : new Text("");
        if (new Text("").sameAs(selectedKey)) {
            label.setValue(unselectedText);


            label.setStyle(selectHintStyle);
        } else {
            label.setValue(getSelectedTitle());
            label.setStyle(selectStyle);
        }
    }

    @Override
    public boolean isEditControl() {
        return true;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void currentBackground() {
        container.setFrame(new ViewState(0, 0, 10000, 10000));

        Size maxSize = new Size(0, 0);
        Size gp = computeMaxSize();
        Size iconSize = arrow.getSize();
        // Width is three paddings plus the widest title plus the arrow width. Height is the taller
        // of title and arrow plus two paddings. With padding 8, a 120×20 title and a 16×16 arrow,
        // the result is 160×36.
        maxSize.width = ThemeStyle.getPadding() * 3.0f + gp.width + iconSize.width;
        maxSize.height = gp.height;
        if(gp.height < iconSize.height)
            maxSize.height = iconSize.height;
        maxSize.height +=  ThemeStyle.getPadding() * 2.0f;

        getBounds().setSize(maxSize);
    }

    @Override
    public ViewContainer getView() {
        return container;
    }

    @Override
    protected void initChild() {
        unselectedText = new Text("(Unselected)");
        container = new ViewContainer();

        options = new OptionList();
        ThemeStyle t = AppHelper.getGlobal().getScreenState();

        arrow = new ImageControl();
        arrow.attachTo(container);
        arrow.setValue(t.getSelectArrowImage());
        arrow.setSize(t.getSquareSize());
        selectStyle = t.getTextStyle(new Text("SELECT"));
        selectHintStyle = t.getTextStyle(new Text("SELECT_HINT"));
        label = new LabelControl();
        label.attachTo(container);
        label.setValue(unselectedText);
        label.setStyle(selectHintStyle);
        selectedKey = new Text("");
        opened = false;
        scrollLayer = new ScrollLayer(this);
        setSize(new Size(t.getSliderControlWidth(), t.getSliderControlWidth()));
        setBackgroundColor(t.getColor(new Text("SELECT_BACKGROUND")));
        setDisabledBackground(t.getColor(new Text("SELECT_BACKGROUND_DISABLED")));
        setBorderStyle(t.getButtonPadding(), t.getColor(new Text("SELECT_BORDER")));
        addDrawListener(new UpdateForwarder(this, this));
        currentBackground();
    }
}
