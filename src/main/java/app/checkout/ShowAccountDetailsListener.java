package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, shows the account details on screen.
 */
class ShowAccountDetailsListener implements PageHandler {

    final AccountScreen owner;
    final AccountScreen screen;

    ShowAccountDetailsListener(final AccountScreen owner, final AccountScreen screen) {

        this.owner = owner;
        this.screen = screen;

    }

    @Override
    public void onPage(PageContainer container) {

        this.screen.showAccountDetails();

    }

}
