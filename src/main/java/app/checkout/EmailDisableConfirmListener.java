/*
 * A confirm action that makes settings update its email notifications; the clicked control is
 * ignored.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class EmailDisableConfirmListener implements ActionCallback {

    final AccountScreen owner;
    final AccountScreen settings;

    EmailDisableConfirmListener(final AccountScreen owner, final AccountScreen settings) {

        this.owner = owner;
        this.settings = settings;

    }

    @Override
    public void onAction(Control control) {

        this.settings.updateEmailNotifications();

    }

}
