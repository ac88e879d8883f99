/*
 * Selection listener that applies the chosen promotion to the order page. The selected page must
 * be a PromotionItemPage, or the cast throws.
 */
package app.checkout;

import app.ui.controls.Page;
import app.ui.input.SelectCallback;

class PromotionSelectListener implements SelectCallback {
    final OrderPage outer;
    final OrderPage screen;

    PromotionSelectListener(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onSelect(Page page) {
        screen.applyPromotion((PromotionItemPage) page);
    }
}
