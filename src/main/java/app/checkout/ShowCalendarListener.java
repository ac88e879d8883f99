/*
 * Action callback for the time slot picker: any tap on its control calls showCalendar on screen,
 * and the control argument is not read.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ShowCalendarListener implements ActionCallback {
    final TimeSlotPicker outer;
    final TimeSlotPicker screen;

    ShowCalendarListener(TimeSlotPicker outer, TimeSlotPicker screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Shows the calendar on tap.
        screen.showCalendar();
    }
}
