/*
 * Logs out when confirmed: it clears the shared app state's caches, refreshes its session, then
 * redraws the settings screen's views.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class LogOutConfirmedListener implements ActionCallback {

    final AccountScreen owner;
    final AccountScreen settings;

    LogOutConfirmedListener(final AccountScreen owner, final AccountScreen settings) {

        this.owner = owner;
        this.settings = settings;

    }

    @Override
    public void onAction(Control control) {

        // The views are refreshed last, so the redraw reads state whose caches are already cleared
        // and whose session is refreshed.
        MerchantScreens.getAppState().clearCaches();
        MerchantScreens.getAppState().getSession().refresh();
        this.settings.refreshViews();

    }

}
