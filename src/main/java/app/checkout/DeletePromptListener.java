package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.controls.TableEntity;
import app.ui.input.ContainerHandler;

/**
 * Keeps the card given at construction and hands it to MerchantListScreen's private handler when
 * the container callback fires.
 */
class DeletePromptListener implements ContainerHandler {
    final MerchantListScreen owner;
    final MerchantListScreen screen;
    final TableEntity card;

    DeletePromptListener(MerchantListScreen owner, MerchantListScreen screen, TableEntity card) {
        this.owner = owner;
        this.screen = screen;
        this.card = card;
    }

    @Override
    public void onContainer(PageContainer container) {
        MerchantListScreen.access$1200(screen, card);
    }
}
