package app.checkout;

import app.core.base.AppUpdate;
import app.core.ui.AppPanel;

class RefreshListener3 implements AppUpdate
{
    final HomeScreen owner;
    final HomeScreen screen;

    RefreshListener3(HomeScreen owner, HomeScreen screen)
    {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPanelUpdate(AppPanel source)
    {
        // Any panel update asks the home screen to refresh its results. The source panel is
        // ignored.
        screen.refreshResults();
    }
}
