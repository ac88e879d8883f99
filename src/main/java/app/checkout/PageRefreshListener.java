package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Rebuilds the checkout view on account, whatever the selected page returned.
 */
class PageRefreshListener implements SelectCallback {

    final OrderPage owner;
    final OrderPage account;

    PageRefreshListener(final OrderPage owner, final OrderPage account) {

        this.owner = owner;
        this.account = account;

    }

    @Override
    public void onSelect(Page page) {

        this.account.buildCheckoutView();

    }

}
