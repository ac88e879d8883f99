package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, moves the HORIZONTAL_SCROLL control of scrollPage back to index 0; the cast assumes that
 * control is a Container.
 */
class ScrollStartListener implements PageHandler {

    final OrderPage outerPage;
    final OrderPage scrollPage;

    ScrollStartListener(final OrderPage outerPage, final OrderPage scrollPage) {

        this.outerPage = outerPage;
        this.scrollPage = scrollPage;

    }

    @Override
    public void onPage(PageContainer container) {

        ((Container) this.scrollPage.findControl(new Text("HORIZONTAL_SCROLL"))).scrollToIndex(0, true);

    }

}
