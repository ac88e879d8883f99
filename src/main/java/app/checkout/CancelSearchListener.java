/*
 * Action callback that calls startSearch on the HomeScreen held in owner each time its control
 * fires; the screen field is stored but unread.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class CancelSearchListener implements ActionCallback {
    final HomeScreen screen;
    final HomeScreen owner;

    CancelSearchListener(HomeScreen screen, HomeScreen owner) {
        this.screen = screen;
        this.owner = owner;
    }

    @Override
    public void onAction(Control control) {
        owner.startSearch();
    }
}
