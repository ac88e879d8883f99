/*
 * A PageHandler that ignores its source page and calls loadLocations on the OrderPage it was built
 * with each time the event fires.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class LoadLocationsListener implements PageHandler {
    final OrderPage owner;
    final OrderPage screen;

    LoadLocationsListener(OrderPage owner, OrderPage screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer source) {
        this.screen.loadLocations();
    }
}
