/*
 * Page handler that asks the time slot picker to refresh its view whenever the container it is
 * attached to fires.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class PageReadyAction implements PageHandler {
    final TimeSlotPicker outer;
    final TimeSlotPicker screen;

    PageReadyAction(TimeSlotPicker outer, TimeSlotPicker screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer page) {
        screen.refreshView();
    }
}
