/*
 * Page handler that opens the target OrderPage's timeslot picker when its page event fires; the
 * container argument is not read.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class OpenTimeslotPickerListener implements PageHandler {
    final OrderPage outer;
    final OrderPage target;

    OpenTimeslotPickerListener(OrderPage outer, OrderPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onPage(PageContainer container) {
        this.target.openTimeslotPicker();
    }
}
