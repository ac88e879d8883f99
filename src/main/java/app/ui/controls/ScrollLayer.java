/*
 * A full-screen view container that keeps a host control, takes its background from the global
 * screen state and installs a double-tap handler on itself.
 */
package app.ui.controls;

import app.ui.input.Size;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;

public class ScrollLayer extends ViewContainer {

    private Control host;

    public ScrollLayer(Control viewController) {
        setFrame(AppHelper.getScreenRect());
        this.host = viewController;

        initLayout();
    }

    final Control getHost() {
        return host;
    }

    private void initLayout() {
        setBackgroundColor(AppHelper.getGlobal().getScreenState().getBackgroundColor());
        setDoubleTapHandler(new TextAreaListener(this, this));
    }

    public void scrollBy(float yOffset) {
        final Size screenSize = AppHelper.getScreenSize();
        // yOffset becomes the frame's absolute y rather than being added to the current one, and
        // the size is reset to the screen size.
        setFrame(new ViewState(0, yOffset, screenSize.width, screenSize.height));
    }
}
