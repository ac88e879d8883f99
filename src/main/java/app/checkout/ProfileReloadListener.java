package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, shows the account details on support.
 */
class ProfileReloadListener implements PageHandler {

    final AccountScreen owner;
    final AccountScreen support;

    ProfileReloadListener(final AccountScreen owner, final AccountScreen support) {

        this.owner = owner;
        this.support = support;

    }

    @Override
    public void onPage(PageContainer container) {

        this.support.showAccountDetails();

    }

}
