/*
 * Page handler that passes a completed container to OrderPage.buildAddressSection, casting it to
 * DirectionalLayout first.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class BuildAddressListener implements PageHandler {
    final OrderPage outer;
    final OrderPage screen;

    /**
     * Both arguments are stored as given; onPage acts on screen alone, so screen decides which
     * page gets its address section built.
     */
    BuildAddressListener(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer page) {
        // The cast means any other container type throws ClassCastException.
        screen.buildAddressSection((DirectionalLayout) page);
    }
}
