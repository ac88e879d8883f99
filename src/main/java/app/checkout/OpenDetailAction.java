package app.checkout;

import app.ui.controls.LayoutContainer2;
import app.ui.controls.PageContainer;
import app.ui.input.F2Handler;

class OpenDetailAction implements F2Handler {
    final OrderPage outer;
    final OrderPage screen;

    OpenDetailAction(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onF2(PageContainer page) {
        // The cast means any other container type throws ClassCastException.
        screen.buildAddressSection((LayoutContainer2) page);
    }
}
