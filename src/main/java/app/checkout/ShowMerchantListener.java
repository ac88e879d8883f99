package app.checkout;

import app.core.base.AppUpdate;
import app.core.ui.AppPanel;
import app.core.ui.AppRecord;

class ShowMerchantListener implements AppUpdate
{
    final HomeScreen owner;
    final HomeScreen screen;
    final AppRecord merchant;

    ShowMerchantListener(HomeScreen owner, HomeScreen screen, AppRecord merchant)
    {
        this.owner = owner;
        this.screen = screen;
        this.merchant = merchant;
    }

    @Override
    public void onPanelUpdate(AppPanel source)
    {
        // On any panel update, opens the detail screen for the merchant captured at construction.
        HomeScreen.openDetailScreen(screen, merchant);
    }
}
