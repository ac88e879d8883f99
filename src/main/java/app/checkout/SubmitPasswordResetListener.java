/*
 * Connects a control's action to the password reset page, so activating the control starts the
 * reset submission; the sender control is not inspected.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * A click submits the password reset on screen.
 */
class SubmitPasswordResetListener implements ActionCallback {

    final PasswordResetPage owner;
    final PasswordResetPage screen;

    SubmitPasswordResetListener(final PasswordResetPage owner, final PasswordResetPage screen) {

        this.owner = owner;
        this.screen = screen;

    }

    @Override
    public void onAction(Control control) {

        this.screen.submitPasswordReset();

    }

}
