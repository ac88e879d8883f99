/*
 * Page handler bound to one time slot. When the handler fires, it passes the slot text captured at
 * creation to the picker's selectSlot.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.input.Text;

class SelectSlotListener implements PageHandler {
    final TimeSlotPicker outer;
    final TimeSlotPicker screen;
    final Text slot;

    SelectSlotListener(TimeSlotPicker outer, TimeSlotPicker screen, Text slot) {
        this.outer = outer;
        this.screen = screen;
        this.slot = slot;
    }

    @Override
    public void onPage(PageContainer page) {
        screen.selectSlot(slot);
    }
}
