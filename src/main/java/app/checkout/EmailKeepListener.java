/*
 * A keep action that sets the EMAIL_NOTIFICATIONS_YN control on settings back to "Y"; the clicked
 * control is ignored.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class EmailKeepListener implements ActionCallback {

    final AccountScreen owner;
    final AccountScreen settings;

    EmailKeepListener(final AccountScreen owner, final AccountScreen settings) {

        this.owner = owner;
        this.settings = settings;

    }

    @Override
    public void onAction(Control control) {

        this.settings.getControl(new Text("EMAIL_NOTIFICATIONS_YN")).setValue(new Text("Y"));

    }

}
