package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

/**
 * Container handler that redraws the merchant list screen and ignores the container.
 */
class ShowAccountsListener implements PageHandler {
    final MerchantListScreen owner;
    final MerchantListScreen screen;

    ShowAccountsListener(MerchantListScreen owner, MerchantListScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer container) {
        screen.drawPage();
    }
}
