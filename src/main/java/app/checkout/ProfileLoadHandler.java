package app.checkout;

import app.ui.controls.ControlBinding;
import app.ui.input.Listener;

/**
 * Forwards each binding to AccountScreen.onPrivacyLinkClicked. ProfileResultHandler uses onLicenceLinkClicked
 * instead.
 */
class ProfileLoadHandler implements Listener {
    final AccountScreen outer;
    final AccountScreen target;

    ProfileLoadHandler(AccountScreen outer, AccountScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onUpdate(ControlBinding binding) {
        AccountScreen.onPrivacyLinkClicked(this.target, binding);
    }
}
