/*
 * Adapts Listener to AccountScreen's static privacy link handler: every binding update is passed
 * on unchanged, along with the screen kept in target, and nothing is filtered here.
 */
package app.checkout;

import app.ui.controls.ControlBinding;
import app.ui.input.Listener;

/**
 * Forwards each binding to AccountScreen.onPrivacyLinkClicked. LicenceLinkListener uses onLicenceLinkClicked
 * instead.
 */
class PrivacyLinkListener implements Listener {
    final AccountScreen outer;
    final AccountScreen target;

    PrivacyLinkListener(AccountScreen outer, AccountScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onUpdate(ControlBinding binding) {
        AccountScreen.onPrivacyLinkClicked(this.target, binding);
    }
}
