/*
 * Reacts to the confirmation page closing, and places the order through orderPage only when that
 * page reports its terms-accepted flag as true.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class ConfirmResultListener implements SelectCallback {

    final OrderPage owner;
    final OrderPage orderPage;

    ConfirmResultListener(final OrderPage owner, final OrderPage orderPage) {

        this.owner = owner;
        this.orderPage = orderPage;

    }

    @Override
    public void onSelect(Page page) {

        // The cast assumes the page reported here is always a ConfirmOrderPage; drawPage returns
        // its termsAccepted field.
        if (((ConfirmOrderPage) page).drawPage()) {

            this.orderPage.placeOrder();

        } else {

            // Otherwise, timeslots are refreshed only while orderPage is calculating, and nothing
            // else happens.
            if (this.orderPage.isCalculating()) {

                this.orderPage.refreshTimeslots();

            }

        }

    }

}
