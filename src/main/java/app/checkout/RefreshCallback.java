package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.F2Handler;

class RefreshCallback implements F2Handler {
    final OrderPage outer;
    final OrderPage screen;

    RefreshCallback(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onF2(PageContainer page) {
        // Reloads the menu when the page container fires.
        screen.loadMenu();
    }
}
