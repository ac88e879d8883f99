/*
 * Adapts ActionCallback to AccountScreen.updatePushNotifications; the settings screen captured at
 * construction receives the call, and the tapped control is not passed on.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * A click runs updatePushNotifications on settings; nothing else happens here.
 */
class PushDisableConfirmListener implements ActionCallback {

    final AccountScreen owner;
    final AccountScreen settings;

    PushDisableConfirmListener(final AccountScreen owner, final AccountScreen settings) {

        this.owner = owner;
        this.settings = settings;

    }

    @Override
    public void onAction(Control control) {

        this.settings.updatePushNotifications();

    }

}
