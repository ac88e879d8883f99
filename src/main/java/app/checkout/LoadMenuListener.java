/*
 * Adapts the PageHandler callback to OrderPage.loadMenu on the screen captured at construction;
 * the container argument is not used.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class LoadMenuListener implements PageHandler {
    final OrderPage outer;
    final OrderPage screen;

    LoadMenuListener(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer page) {
        // Reloads the menu when the page container fires.
        screen.loadMenu();
    }
}
