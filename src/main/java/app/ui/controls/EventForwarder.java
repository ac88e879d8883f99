/*
 * Adapts text callbacks into page navigation: each received Text is passed, together with the
 * stored control, to Page.handleNavigation, which does the work.
 */
package app.ui.controls;

import app.ui.input.Text;
import app.ui.input.TextHandler;

class EventForwarder implements TextHandler {
    final SelectControl outer;
    final Page page;
    final SelectControl control;

    EventForwarder(SelectControl outer, Page page, SelectControl control) {
        this.outer = outer;
        this.page = page;
        this.control = control;
    }

    @Override
    public void onText(Text action) {
        this.page.handleNavigation(action, this.control);
    }
}
