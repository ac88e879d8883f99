/*
 * Adapts the Listener interface to AccountScreen's static licence link handler, so each control
 * binding update reaches the screen kept in target without being filtered or changed.
 */
package app.checkout;

import app.ui.controls.ControlBinding;
import app.ui.input.Listener;

/**
 * Forwards each binding to AccountScreen.onLicenceLinkClicked on the target screen.
 */
class LicenceLinkListener implements Listener {
    final AccountScreen outer;
    final AccountScreen target;

    LicenceLinkListener(AccountScreen outer, AccountScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onUpdate(ControlBinding binding) {
        AccountScreen.onLicenceLinkClicked(this.target, binding);
    }
}
