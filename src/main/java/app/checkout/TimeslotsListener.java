/*
 * When the time-slot picker returns and reports complete, stores its selected slots under
 * TIMESLOTS in the order state and rebuilds the checkout view; an incomplete picker changes
 * nothing.
 */
package app.checkout;

import app.ui.controls.Page;
import app.ui.input.SelectCallback;
import app.ui.input.Text;

class TimeslotsListener implements SelectCallback {
    final OrderPage outer;
    final OrderPage target;

    TimeslotsListener(OrderPage outerPage, OrderPage targetPage) {
        outer = outerPage;
        target = targetPage;
    }

    @Override
    public void onSelect(Page page) {
        // The cast assumes the selected page is a TimeSlotPicker; any other page type throws
        // ClassCastException.
        TimeSlotPicker picker = (TimeSlotPicker) page;
        if (picker.isComplete()) {
            // Storing first puts the slots in the order state before buildCheckoutView runs.
            target.getOrderState().storeValue(picker.getSelectedSlots(), new Text("TIMESLOTS"));
            target.buildCheckoutView();
        }
    }
}
