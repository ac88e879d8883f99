package app.checkout;

import app.ui.controls.ControlBinding;
import app.ui.input.Listener;

/**
 * Forwards each binding to AccountScreen.access$1800. ProfileResultHandler uses access$1500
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
        AccountScreen.access$1800(this.target, binding);
    }
}
