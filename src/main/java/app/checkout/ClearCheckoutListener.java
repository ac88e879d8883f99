/*
 * On a page event, asks the order page to confirm clearing the order, passing the question text
 * and the Clear Checkout caption.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.input.Text;

class ClearCheckoutListener implements PageHandler {
    final OrderPage source;
    final OrderPage page;
    
    ClearCheckoutListener(OrderPage source, OrderPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onPage(PageContainer container) {
        page.confirmResetOrder(new Text("Are you sure you want to clear your order?"), new Text("Clear Checkout"));
    }
}
