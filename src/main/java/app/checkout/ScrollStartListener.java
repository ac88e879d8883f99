package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * On F2, moves the HORIZONTAL_SCROLL control of scrollPage back to index 0; the cast assumes that
 * control is a Container.
 */
class ScrollStartListener implements F2Handler {

    final OrderPage outerPage;
    final OrderPage scrollPage;

    ScrollStartListener(final OrderPage outerPage, final OrderPage scrollPage) {

        this.outerPage = outerPage;
        this.scrollPage = scrollPage;

    }

    @Override
    public void onF2(PageContainer container) {

        ((Container) this.scrollPage.findControl(new Text("HORIZONTAL_SCROLL"))).scrollToIndex(0, true);

    }

}
