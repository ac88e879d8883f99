/*
 * Every click calls MerchantScreens.openAddressEditor with the same four values fixed at
 * construction, whichever control fired the action, so one instance serves one product in one
 * order.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.ui.controls.Control;
import app.ui.controls.TableEntity;
import app.ui.input.ActionCallback;

/**
 * Passes the captured dialog, layout, product and order to openAddressEditor on click.
 */
final class ProductAddListener implements ActionCallback {
    final Control dialog;
    final DirectionalLayout layout;
    final TableEntity product;
    final TableEntity order;
    
    ProductAddListener(Control dialog, DirectionalLayout layout, TableEntity product, TableEntity order) {
        this.dialog = dialog;
        this.layout = layout;
        this.product = product;
        this.order = order;
    }
    
    @Override
    public void onAction(Control control) {
        MerchantScreens.openAddressEditor(dialog, layout, product, order);
    }
}
