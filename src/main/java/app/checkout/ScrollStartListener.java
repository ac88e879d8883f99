package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, moves the HORIZONTAL_SCROLL control of screen back to index 0; the cast assumes that
 * control is a Container.
 */
class ScrollStartListener implements PageHandler {

    final OrderPage owner;
    final OrderPage screen;

    ScrollStartListener(final OrderPage owner, final OrderPage screen) {

        this.owner = owner;
        this.screen = screen;

    }

    @Override
    public void onPage(PageContainer container) {

        ((Container) this.screen.findControl(new Text("HORIZONTAL_SCROLL"))).scrollToIndex(0, true);

    }

}
