package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * A click submits the password reset on support.
 */
class SupportRefreshListener implements ActionCallback {

    final PasswordResetPage owner;
    final PasswordResetPage support;

    SupportRefreshListener(final PasswordResetPage owner, final PasswordResetPage support) {

        this.owner = owner;
        this.support = support;

    }

    @Override
    public void onAction(Control control) {

        this.support.submitPasswordReset();

    }

}
