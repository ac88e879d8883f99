package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;
import app.ui.input.Text;

class PromotionErrorAction implements ActionCallback {
    final OrderPage outer;
    final OrderPage screen;

    PromotionErrorAction(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // The error icon stands in for Buy once the order holds a promotion.
        screen.showMessageDialog(new Text("This promotion has already been added to your order."), new Text("Promotion"));
    }
}
