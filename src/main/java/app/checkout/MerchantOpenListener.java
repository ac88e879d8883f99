/*
 * Page handler bound to one merchant card: when its page event fires it passes that card and the
 * screen to MerchantListScreen.openMerchantFor, so each card needs its own listener instance.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.controls.TableEntity;
import app.ui.input.PageHandler;

class MerchantOpenListener implements PageHandler {
    final MerchantListScreen owner;
    final MerchantListScreen screen;
    final TableEntity card;

    MerchantOpenListener(MerchantListScreen owner, MerchantListScreen screen, TableEntity card) {
        this.owner = owner;
        this.screen = screen;
        this.card = card;
    }

    @Override
    public void onPage(PageContainer container) {
        MerchantListScreen.openMerchantFor(screen, card);
    }
}
