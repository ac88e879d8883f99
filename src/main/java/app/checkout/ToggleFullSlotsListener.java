/*
 * Action callback for the time slot picker: each action calls toggleFullSlots on screen once, and
 * the tapped control is ignored.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ToggleFullSlotsListener implements ActionCallback {
    final TimeSlotPicker outer;
    final TimeSlotPicker screen;

    ToggleFullSlotsListener(TimeSlotPicker outer, TimeSlotPicker screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Toggles whether full slots are shown in the picker.
        screen.toggleFullSlots();
    }
}
