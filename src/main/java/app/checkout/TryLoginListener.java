package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * On tap, tries to log in with the entered details.
 */
class TryLoginListener implements ActionCallback {
    final LoginScreen screen;

    TryLoginListener(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        screen.tryLogin();
    }
}
