package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * A click clears the selection on account and leaves the page; the clicked control is ignored.
 */
class AccountRefreshListener implements ActionCallback {

    final OrderPage owner;
    final OrderPage account;

    AccountRefreshListener(final OrderPage owner, final OrderPage account) {

        this.owner = owner;
        this.account = account;

    }

    @Override
    public void onAction(Control control) {

        this.account.resetSelection();
        MerchantScreens.getAppState().popView();

    }

}
