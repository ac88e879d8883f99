package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class ConfirmResultListener implements SelectCallback {

    final OrderPage owner;
    final OrderPage account;

    ConfirmResultListener(final OrderPage owner, final OrderPage account) {

        this.owner = owner;
        this.account = account;

    }

    @Override
    public void onSelect(Page page) {

        // With accepted terms the order is placed.
        if (((ConfirmOrderPage) page).drawPage()) {

            this.account.placeOrder();

        } else {

            // Otherwise, timeslots are refreshed only while account is calculating, and nothing
            // else happens.
            if (this.account.isCalculating()) {

                this.account.refreshTimeslots();

            }

        }

    }

}
