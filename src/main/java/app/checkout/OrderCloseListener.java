package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

/**
 * A tap opens the location picker.
 */
class OrderCloseListener implements PageHandler {
    final OrderPage source;
    final OrderPage page;
    
    OrderCloseListener(OrderPage source, OrderPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onPage(PageContainer container) {
        page.openLocationPicker();
    }
}
