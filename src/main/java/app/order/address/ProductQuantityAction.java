package app.order.address;

import app.ui.controls.Control;
import app.ui.controls.Page;
import app.ui.input.ActionCallback;
import app.ui.input.Dictionary;
import app.ui.input.Task;
import app.ui.input.Text;

/**
 * The - or + button of a product row: changes the product's quantity in the order state, shows
 * the new counts on the page and tells the page the order changed.
 */
class ProductQuantityAction implements ActionCallback {
    final Page page;
    final Dictionary orderState;
    final Text productId;
    final int delta;
    final int maxQuantity;
    final Task onChange;

    ProductQuantityAction(Page page, Dictionary orderState, Text productId, int delta, int maxQuantity, Task onChange) {
        this.page = page;
        this.orderState = orderState;
        this.productId = productId;
        this.delta = delta;
        this.maxQuantity = maxQuantity;
        this.onChange = onChange;
    }

    @Override
    public void onAction(Control control) {
        OrderViewBuilder.changeProductQuantity(orderState, productId, delta, maxQuantity);
        OrderViewBuilder.updateProductCounters(page, orderState, maxQuantity);
        if (onChange != null) {
            onChange.execute();
        }
    }
}
