/*
 * Adapts ActionCallback to TimeSlotPicker.nextMonth, so a tap on the bound control advances the
 * picker captured at construction; PreviousMonthListener mirrors it.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class NextMonthListener implements ActionCallback {
    final TimeSlotPicker outer;
    final TimeSlotPicker screen;

    NextMonthListener(TimeSlotPicker outer, TimeSlotPicker screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Moves the picker forward one month.
        screen.nextMonth();
    }
}
