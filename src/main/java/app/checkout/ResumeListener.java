package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * On tap, retries login through the screen's parent.
 */
class ResumeListener implements ActionCallback {
    final LoginScreen screen;

    ResumeListener(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        screen.parent.tryLogin();
    }
}
