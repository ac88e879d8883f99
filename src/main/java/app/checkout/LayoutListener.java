package app.checkout;

import app.core.base.AppUpdate;
import app.core.ui.AppLayout;
import app.core.ui.AppPanel;

class LayoutListener implements AppUpdate
{
    final MenuScreen owner;
    final MenuScreen screen;

    LayoutListener(MenuScreen owner, MenuScreen screen)
    {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPanelUpdate(AppPanel source)
    {
        // The source must be an AppLayout, or the cast throws ClassCastException. The menu is
        // built into that layout.
        MenuScreen.buildMenu(screen, (AppLayout)source);
    }
}
