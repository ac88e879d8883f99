package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.TapCallback;

/**
 * A tap opens the location picker.
 */
class OrderCloseListener implements TapCallback {
    final OrderPage source;
    final OrderPage page;
    
    OrderCloseListener(OrderPage source, OrderPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onTap(PageContainer container) {
        page.openLocationPicker();
    }
}
