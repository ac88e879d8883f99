/*
 * Passes the page picked in a select callback to applyReceipt on the second constructor argument's
 * order page.
 */
package app.checkout;

import app.ui.controls.Page;
import app.ui.input.SelectCallback;

class ApplyReceiptListener implements SelectCallback {
    final OrderPage source;
    final OrderPage page;
    
    ApplyReceiptListener(OrderPage source, OrderPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onSelect(Page selected) {
        // The cast throws ClassCastException if the selected page is not a RedeemCodeScreen.
        page.applyReceipt((RedeemCodeScreen)selected);
    }
}
