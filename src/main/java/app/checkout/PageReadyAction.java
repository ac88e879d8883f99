package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.F2Handler;

class PageReadyAction implements F2Handler {
    final TimeSlotPicker outer;
    final TimeSlotPicker screen;

    PageReadyAction(TimeSlotPicker outer, TimeSlotPicker screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onF2(PageContainer page) {
        // Refreshes the picker once the page container signals it.
        screen.refreshView();
    }
}
