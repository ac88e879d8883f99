/*
 * When a request result arrives, invalidates the order page's ADDRESS_LAYOUT container so it is
 * laid out again; the result itself is not inspected.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;
import app.ui.input.Text;

class AddressLayoutListener implements ResultCallback {
    final OrderPage source;
    final OrderPage page;
    
    AddressLayoutListener(OrderPage source, OrderPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onResult(ResultProcessor result) {
        page.getContainer(new Text("ADDRESS_LAYOUT")).invalidate();
    }
}
