package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.Point2D;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextField;
import app.ui.input.TextStyle;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;
import app.ui.input.ViewsHandler;

/**
 * Multiline text control around a text field. While focused, it moves to the popup container and
 * scrolls so it stays above the keyboard.
 */
public class TextArea extends Control {

    private TextField textArea;

    private int styleIndex;

    private Text savedText;

    private int maxLength;

    private boolean attached;

    private ScrollLayer helper;

    public void setStyle(int value) {
        styleIndex = value;
        setSize(getAppController().getScreenState().getTextAreaSize(value));
    }

    /**
     * The width comes from the layout limit and the height stays as it is. The background is sized
     * before the parent layout runs.
     */
    @Override
    public void applySizeRange(SizeRange ba) {
        // Take the width from the limit, keep the current height
        Size minsize = ba.getMin();
        Size limit = new Size(minsize.width, getSize().height);
        getBounds().setSize(limit);
        super.applySizeRange(ba);
    }

    /**
     * This is skipped while attached. Attach calls it before setting the flag, so the handler is
     * installed once.
     */
    private void registerListener() {
        // Add listener for keyboard events now
        if (attached == false) {
            getAppController().setCallbackHandler(new FormEventForwarder(this, this));
        }
    }

    /**
     * Focus and the flag are cleared first, so repeated calls do nothing. Updates are reported
     * only if the trimmed text differs from the text saved at attach.
     */
    final void detachListener() {
        // Detach view after field changed
        if (attached == true) {
            // Prevent double detaching
            getAppController().setNavigationListener(null);
            attached = false;

            // No need to listen to keyboard events now
            getAppController().setCallbackHandler((ViewsHandler) null);

            if (!AppFacade.isRestricted()) {
                // Stop listening to events from the popup scroll layer
                helper.removeFromParent();

                // Detach from the helper layer
                restoreParent();
            }

            // Update internal data model if changed
            if (savedText.isEqual(getValue()) == false) {
                notifyUpdated();
            }
        }
    }

    // Returns the maximum allowed field length
    final int getMaxLength() {
        return maxLength;
    }

    /**
     * In restricted mode the control stays in place and is only focused. Otherwise it moves to the
     * popup container.
     */
    final void attach() {
        // Prevent getting attached twice
        if (attached == false) {
            // Save text to detect changes later
            savedText = getValue();

            // Start listening to keyboard events
            registerListener();
            attached = true;

            if (!AppFacade.isRestricted()) {
                ViewContainer tvc = getAppController().getRootLayer();
                helper.scrollBy(0.0f);
                tvc.addChild(helper);

                // Get the original position
                Point2D pos = getRootPosition();

                // Move control to the popup layer, keeping its position
                // Moving the view drops its focus: that blur must not detach it; focus is given back.
                attached = false;
                attachTo(tvc);
                attached = true;

                setPosition(pos);
                textArea.requestFocus();
            }

            // Inform layer about new focus
            getAppController().setNavigationListener(this);
        }
    }

    /**
     * A view top above the screen bottom means the keyboard is showing; otherwise the popup
     * container and scroll are restored. For example, screen 800, keyboard 300, centre y 600,
     * frame height 100 and padding 10 give sm 660 and fm 500. The container then moves up by 160.
     */
    private void fitToWindow(ViewState va) {
        // Get screen size
        float sy = AppHelper.getScreenSize().height;

        if (va.position.y < sy) {
            // Get keyboard height
            float kh = va.size.height + getAppController().adjustLayout(va.size.height);

            // Keep some space at the top of the screen for the control to scroll above it
            float sm = getRootPosition().y + (getFrame().getFrameSize().height / 2.0f) + ThemeStyle.getPadding();
            float fm = sy - kh;
            if (fm < sm) {
                // Scroll the popup container up so the control stays above the keyboard
                float ma = sy - (sm + kh);
                helper.scrollBy(1.0f - ma);
                ViewState frame = getAppController().getRootLayer().getFrame();
                Size size = frame.size;

                // Update size and position
                getAppController().getRootLayer().setFrame(new ViewState(0.0f, ma, size.width, size.height));
            }

            // Layout top buttons
            Page actionPage = getParentContainer().getContainerListener();
            NavigationBar ja = getAppController().getSceneLayout();
            ja.setListener(new ActionForwarder(this, actionPage, this));
            ja.setNextEnabled(actionPage.hasNextControl(this));
            ja.setPrevEnabled(actionPage.hasPreviousControl(this));

            // Get space available for the text control
            float fMaxForTextArea = fm - ja.getHeight() - ((ThemeStyle.getPadding() * 2.0f) - AppHelper.getDensity());
            Size cs = getSize();
            if (cs.height > fMaxForTextArea) {
                // Shrink the control to fit the remaining screen size
                setSize(new Size(getSize().width, fMaxForTextArea));
                setPosition(new Point2D(getPosition().x, getPosition().y - (fMaxForTextArea - cs.height) / 2.0f));
            }
        } else {
            // Restore layout
            ViewState frame = getAppController().getRootLayer().getFrame();
            Size size = frame.size;
            getAppController().getRootLayer().setFrame(new ViewState(0.0f, 0.0f, size.width, size.height));
            getAppController().redraw();
        }
    }

    static void fitToWindow(TextArea textArea, ViewState va) {
        textArea.fitToWindow(va);
    }

    /**
     * Without a max length in the info, the default of 1000 set in init stays.
     */
    @Override
    public void setLayoutInfo(FormField info) {
        // Call the parent
        super.setLayoutInfo(info);

        // Setup text area
        if (info.hasMaxLength()) {
            maxLength = info.getMaxLength();
        }

        // Fix background for mandatory areas
        if (info.isMandatory()) {
            setBackgroundColor(getAppController().getScreenState().getColor(new Text("TEXT_AREA_BACKGROUND_MANDATORY")));
        }
    }

    @Override
    protected void initChild() {
        maxLength = 1000;

        ThemeStyle style = getAppController().getScreenState();
        textArea = new TextField();

        TextStyle ts = style.getTextStyle(new Text("TEXT_AREA"));
        textArea.setTextStyle(ts);

        setBackgroundColor(style.getColor(new Text("TEXT_AREA_BACKGROUND")));
        setDisabledBackground(style.getColor(new Text("TEXT_AREA_BACKGROUND_DISABLED")));

        styleIndex = 1;
        setSize(style.getTextAreaSize(styleIndex));

        setBorderStyle(style.getBorderWidth(), style.getColor(new Text("TEXT_AREA_BORDER")));

        textArea.setFocusCallback(new FormRefreshListener(this, this));

        textArea.setBlurCallback(new FormCloseListener(this, this));
        FitChecker target = new FitChecker(this, this);
        textArea.setChangeListener(target);

        // This provides scroll events
        helper = new ScrollLayer(this);
    }

    @Override
    public void setValue(Text ca) {
        textArea.setText(ca);
    }

    @Override
    public boolean isEditControl() {
        return true;
    }

    /**
     * Trimmed, so the text saved at attach and later reads compare the same way.
     */
    @Override
    public Text getValue() {
        Text text = textArea.getText();
        return TextUtils.trimText(text);
    }

    public void setEditable(boolean flag) {
        textArea.setEditable(flag);
    }

    @Override
    public ViewContainer getView() {
        return textArea;
    }

    @Override
    public ControlType getControlType() {
        return ControlType.CONTROL_TYPE_TEXT_AREA;
    }

    /**
     * Pass 2 gives the text area a share of the space left after the other children.
     */
    @Override
    public int getLayoutPass() {
        // Text areas in horizontal containers are laid out in the last pass
        if (getParentContainer().getDirection() == LayoutContainer.Direction.DIRECTION_HORIZONTAL) {
            return 2;
        }
        return super.getLayoutPass();
    }

    @Override
    public void stopEditing() {
        textArea.clearFocus();
    }

    @Override
    public void startEditing() {
        registerListener();

        // Ensure focus is on the text field
        textArea.requestFocus();
    }
}
