package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.LayoutContainer2;
import app.ui.controls.TableEntity;
import app.ui.input.ActionCallback;

/**
 * Passes the captured dialog, layout, product and order to attachItemView on click.
 */
final class ProductAddListener implements ActionCallback {
    final Control dialog;
    final LayoutContainer2 layout;
    final TableEntity product;
    final TableEntity order;
    
    ProductAddListener(Control dialog, LayoutContainer2 layout, TableEntity product, TableEntity order) {
        this.dialog = dialog;
        this.layout = layout;
        this.product = product;
        this.order = order;
    }
    
    @Override
    public void onClick(Control control) {
        MerchantScreens.attachItemView(dialog, layout, product, order);
    }
}
