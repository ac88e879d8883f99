/*
 * Routes the push toggle's action to AccountScreen.confirmDisablePushNotifications, which asks for
 * confirmation only when the toggle reads N.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class PushSwitchListener implements ActionCallback {
    final AccountScreen outer;
    final AccountScreen target;

    PushSwitchListener(AccountScreen outerScreen, AccountScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void onAction(Control control) {
        target.confirmDisablePushNotifications();
    }
}
