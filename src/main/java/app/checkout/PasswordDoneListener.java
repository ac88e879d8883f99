/*
 * View callback for a text field: when the field invokes it, tryLogin runs on the LoginScreen held
 * in screen; the field argument is unused.
 */
package app.checkout;

import app.ui.controls.TextFieldControl;
import app.ui.input.ViewCallback;

class PasswordDoneListener implements ViewCallback {
    final LoginScreen owner;
    final LoginScreen screen;

    PasswordDoneListener(LoginScreen owner, LoginScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void accept(TextFieldControl field) {
        screen.tryLogin();
    }
}
