/*
 * Action callback for the Confirm button that ServiceInputsScreen builds; each tap runs
 * confirmSelection on the screen, which validates the inputs before closing.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ConfirmWtdListener implements ActionCallback {
    final ServiceInputsScreen owner;
    final ServiceInputsScreen screen;

    ConfirmWtdListener(ServiceInputsScreen owner, ServiceInputsScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        screen.confirmSelection();
    }
}
