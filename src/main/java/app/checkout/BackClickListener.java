package app.checkout;

import app.core.base.AppClick;
import app.core.ui.AppIcon;

class BackClickListener implements AppClick
{
    final HeaderBar screen;

    BackClickListener(HeaderBar screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(AppIcon source)
    {
        // A back tap only clears the session held by the app state.
        MerchantScreens.getAppState().clearSession();
    }
}
