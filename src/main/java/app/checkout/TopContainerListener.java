package app.checkout;

import app.core.base.AppUpdate;
import app.core.ui.AppPanel;

class TopContainerListener implements AppUpdate
{
    final HeaderBar owner;
    final HeaderBar screen;

    TopContainerListener(HeaderBar owner, HeaderBar screen)
    {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPanelUpdate(AppPanel source)
    {
        // Installed on TOP_CONTAINER by HeaderBar.buildPage. Each update rebuilds that container
        // from the current title and flags.
        screen.buildHeader();
    }
}
