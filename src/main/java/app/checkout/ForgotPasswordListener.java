/*
 * Tap handler for LoginScreen that calls goToNext on screen and ignores the tapped control.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Tap handler that opens the password recovery page.
 */
class ForgotPasswordListener implements ActionCallback {
    final LoginScreen owner;
    final LoginScreen screen;

    ForgotPasswordListener(LoginScreen owner, LoginScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Navigation is left entirely to goToNext; this handler passes no arguments.
        screen.goToNext();
    }
}
