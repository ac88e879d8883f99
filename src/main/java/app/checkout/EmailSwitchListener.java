/*
 * Routes the email toggle's action to AccountScreen.confirmDisableEmailNotifications, which asks
 * for confirmation only when the toggle reads N.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class EmailSwitchListener implements ActionCallback {
    final AccountScreen outer;
    final AccountScreen target;

    EmailSwitchListener(AccountScreen outerScreen, AccountScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void onAction(Control control) {
        target.confirmDisableEmailNotifications();
    }
}
