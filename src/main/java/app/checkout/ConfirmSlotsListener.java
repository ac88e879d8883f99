/*
 * Action handler for TimeSlotPicker; a tap confirms the current selection on target, the second
 * constructor argument.
 */
package app.checkout;

import app.ui.input.ActionCallback;
import app.ui.controls.Control;

/**
 * Passes any tap to target.confirmSelection(); the sending control is ignored.
 */
class ConfirmSlotsListener implements ActionCallback {
    @Override
    public void onAction(Control sender) {
                target.confirmSelection();
            }
    final TimeSlotPicker outer;

    final TimeSlotPicker target;

    /**
     * Both fields are final and set here, so target is in place before any tap reaches onAction.
     */
    ConfirmSlotsListener(TimeSlotPicker outer, TimeSlotPicker target) {
        this.outer = outer;
        this.target = target;
    }

    
}
