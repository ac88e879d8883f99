/*
 * Adapts ActionCallback to TimeSlotPicker.previousMonth on the picker captured at construction,
 * the counterpart of NextMonthListener; which control fired makes no difference.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class PreviousMonthListener implements ActionCallback {
    final TimeSlotPicker outer;
    final TimeSlotPicker screen;

    PreviousMonthListener(TimeSlotPicker outer, TimeSlotPicker screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Moves the picker back one month.
        screen.previousMonth();
    }
}
