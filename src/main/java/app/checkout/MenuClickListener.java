package app.checkout;

import app.core.base.AppClick;
import app.core.ui.AppIcon;

class MenuClickListener implements AppClick
{
    final HeaderBar screen;

    MenuClickListener(HeaderBar screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(AppIcon source)
    {
        // Opens the menu through the shared app state. The header passed in is not consulted.
        MerchantScreens.getAppState().openMenu();
    }
}
