package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * A click clears the selection on orderPage and leaves the page; the clicked control is ignored.
 */
class ClearSelectionListener implements ActionCallback {

    final OrderPage owner;
    final OrderPage orderPage;

    ClearSelectionListener(final OrderPage owner, final OrderPage orderPage) {

        this.owner = owner;
        this.orderPage = orderPage;

    }

    @Override
    public void onAction(Control control) {

        this.orderPage.resetSelection();
        MerchantScreens.getAppState().popView();

    }

}
