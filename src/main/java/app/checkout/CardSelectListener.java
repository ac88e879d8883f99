package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class CardSelectListener implements SelectCallback {

    final OrderPage owner;
    final OrderPage screen;

    CardSelectListener(final OrderPage owner, final OrderPage screen) {

        this.owner = owner;
        this.screen = screen;

    }

    @Override
    public void onSelect(Page page) {

        // A null record leaves both the payment card and the checkout view untouched.
        TableEntity record = ((PaymentMethodsScreen) page).getSelectedCard();
        if (record != null) {

            // The card is stored before the checkout view is rebuilt.
            this.screen.setPaymentCard(record);
            this.screen.buildCheckoutView();

        }

    }

}
