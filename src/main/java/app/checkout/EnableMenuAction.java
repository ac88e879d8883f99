/*
 * Tap action that marks the time slot picker complete and then closes its page, in that order.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class EnableMenuAction implements ActionCallback {
    final TimeSlotPicker outer;
    final TimeSlotPicker screen;

    EnableMenuAction(TimeSlotPicker outer, TimeSlotPicker screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        screen.setComplete(true);
        screen.closePage();
    }
}
