/*
 * Action callback for the Submit button built in PasswordRecoveryPage.buildEmailForm. Any action
 * on it calls sendResetRequest, which validates the form before submitting.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class RecoverySubmitListener implements ActionCallback {
    final PasswordRecoveryPage outer;
    final PasswordRecoveryPage target;

    RecoverySubmitListener(PasswordRecoveryPage outer, PasswordRecoveryPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
        this.target.sendResetRequest();
    }
}
