/*
 * Handles an action on a product control by calling openPromotion on the target OrderPage with the
 * product captured at construction; the stored outer reference is not read in onAction.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.TableEntity;
import app.ui.input.ActionCallback;

class ProductClickListener implements ActionCallback {
    final OrderPage outer;

    @Override
    public void onAction(Control sender) {
                target.openPromotion(product);
            }

    final OrderPage target;

    final TableEntity product;

    ProductClickListener(OrderPage outer, OrderPage target, TableEntity product) {
        this.outer = outer;
        this.target = target;
        this.product = product;
    }

    
}
