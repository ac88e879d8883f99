package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Handles the slots returned by TimeSlotPicker.
 */
class SelectionCheckListener implements SelectCallback {

    final OrderPage owner;
    final SafeList list;
    final Task action;
    final OrderPage screen;

    SelectionCheckListener(final OrderPage owner, final SafeList list, final Task action, final OrderPage screen) {

        this.owner = owner;
        this.list = list;
        this.action = action;
        this.screen = screen;

    }

    @Override
    public void onSelect(Page page) {

        SafeList selected = ((TimeSlotPicker) page).getSelectedSlots();
        // With no slot chosen, full slots are toggled on owner and action does not run.
        if (selected.count() == 0) {

            this.owner.toggleFullSlots();

        } else {

            // Chosen slots are appended to list, not replacing it, before action runs.
            this.list.addAll(selected);
            this.action.execute();

        }
        // The calculating overlay is hidden in both branches.
        this.screen.hideOverlay();

    }

}
