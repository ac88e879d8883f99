/*
 * Builds a horizontal bar with Prev, a pipe separator and Next on the left, an active spacer in
 * the middle and Close on the right. Each button's change listener calls notifyListener, which
 * forwards the pressed control's caption to the single TextHandler set by setListener, if there is
 * one. setNextEnabled and setPrevEnabled show or hide a button and then recompute the separator's
 * visibility, so both rely on buildPage having created the named controls.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.Text;
import app.ui.input.TextHandler;

public class NavigationBar extends Page {
    private TextHandler listener;

    // The separator between "Prev" and "Next" follows the state of both buttons
    private void updateNavState() {
        Control nextControl = this.getControl(new Text("NEXT"));
        // The separator is shown when either button is shown and hidden only when both are hidden.
        boolean z = nextControl.isShown() || this.getControl(new Text("PREV")).isShown();
        this.getControl(new Text("PIPE")).setShown(z);
    }

    void notifyListener(Control control) {
        TextHandler onTextChangedListener = this.listener;
        // Does nothing until setListener has been called with a handler.
        if (onTextChangedListener != null) {
            onTextChangedListener.onText(control.getCaption());
        }
    }

    public void setListener(TextHandler onTextChangedListener) {
        this.listener = onTextChangedListener;
    }

    @Override
    public void buildPage() {
        ThemeStyle style = this.getStyle();
        DirectionalLayout container = this.createNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL, new Text("CONTAINER"));
        // Sizes the container from the theme's KEYBOARD_TOP range.
        container.applyOffset(style.getSizeRange(new Text("KEYBOARD_TOP")));
        LayoutContainer leftLayout = container.addStandardControl();
        leftLayout.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        leftLayout.setLayerShown(AppFacade.isDisabled());
        LabelControl prevControl = leftLayout.addMultilineField(new Text("Prev"), new Text("PREV"));
        prevControl.applySizeRange(style.getFixedRange(new Text("KEYBOARD_TOP")));
        prevControl.addChangeListener(new PrevButtonListener(this, this));
        leftLayout.addMultilineField(new Text("|"), new Text("PIPE"));
        LabelControl nextControl = leftLayout.addMultilineField(new Text("Next"), new Text("NEXT"));
        nextControl.applySizeRange(style.getFixedRange(new Text("KEYBOARD_TOP")));
        nextControl.addChangeListener(new NextButtonListener(this, this));
        // The spacer is marked active, so when the bar's width is fixed,
        // DirectionalLayout.applyOffset gives it the length the other groups leave, which places
        // Close at the far end.
        container.addStandardControl().setActive(true);
        LayoutContainer rightLayout = container.addStandardControl();

        rightLayout.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);

        LabelControl closeControl = rightLayout.addMultilineField(new Text("Close"), new Text("CLOSE"));
        closeControl.applySizeRange(style.getFixedRange(new Text("KEYBOARD_TOP")));
        closeControl.addChangeListener(new CloseButtonListener(this, this));
    }

    public void setNextEnabled(boolean nextLayer) {
        this.getControl(new Text("NEXT")).setShown(nextLayer);
        this.updateNavState();
    }

    public void setPrevEnabled(boolean enabled) {
        this.getControl(new Text("PREV")).setShown(enabled);
        this.updateNavState();
    }
}
