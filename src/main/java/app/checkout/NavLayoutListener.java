package app.checkout;

import app.ui.controls.DirectionalLayout;
import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class NavLayoutListener implements PageHandler {
    final OrderPage outer;
    final OrderPage screen;

    NavLayoutListener(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer page) {
        // Builds the tab bar into the NAV_LAYOUT it is set on.
        screen.buildTabBar((DirectionalLayout) page);
    }
}
