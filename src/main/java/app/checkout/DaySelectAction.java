/*
 * Tap action bound to one day. When the control fires, it passes the day index captured at
 * construction to the picker's selectDay.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class DaySelectAction implements ActionCallback {
    final TimeSlotPicker outer;
    final TimeSlotPicker screen;
    final int day;

    DaySelectAction(TimeSlotPicker outer, TimeSlotPicker screen, int day) {
        this.outer = outer;
        this.screen = screen;
        this.day = day;
    }

    @Override
    public void onAction(Control control) {
        screen.selectDay(day);
    }
}
