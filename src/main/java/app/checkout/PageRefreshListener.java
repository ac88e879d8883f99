package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Rebuilds the checkout view on screen, whatever the selected page returned.
 */
class PageRefreshListener implements SelectCallback {

    final OrderPage owner;
    final OrderPage screen;

    PageRefreshListener(final OrderPage owner, final OrderPage screen) {

        this.owner = owner;
        this.screen = screen;

    }

    @Override
    public void onSelect(Page page) {

        this.screen.buildCheckoutView();

    }

}
