package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class ServiceSelectListener implements SelectCallback {

    final OrderPage owner;
    final OrderPage account;

    ServiceSelectListener(final OrderPage owner, final OrderPage account) {

        this.owner = owner;
        this.account = account;

    }

    @Override
    public void onSelect(Page page) {

        // A null record leaves both the payment card and the checkout view untouched.
        TableEntity record = ((PaymentMethodsScreen) page).drawPage();
        if (record != null) {

            // The card is stored before the checkout view is rebuilt.
            this.account.setPaymentCard(record);
            this.account.buildCheckoutView();

        }

    }

}
