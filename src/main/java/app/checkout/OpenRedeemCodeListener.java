/*
 * Adapts the PageHandler callback to OrderPage.openRedeemCode; the container passed in is ignored,
 * and the call always goes to the page captured at construction.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

/**
 * A tap opens the redeem code screen.
 */
class OpenRedeemCodeListener implements PageHandler {
    final OrderPage source;
    final OrderPage page;
    
    OpenRedeemCodeListener(OrderPage source, OrderPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onPage(PageContainer container) {
        page.openRedeemCode();
    }
}
