package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Tap handler that moves the login screen on to its next step.
 */
class RefreshTapListener implements ActionCallback {
    final LoginScreen owner;
    final LoginScreen screen;

    RefreshTapListener(LoginScreen owner, LoginScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        screen.goToNext();
    }
}
