package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.ContainerHandler;

/**
 * Container handler that refreshes home screen results and ignores the container.
 */
class ShowFormListener implements ContainerHandler {
    final HomeScreen owner;
    final HomeScreen screen;

    ShowFormListener(HomeScreen owner, HomeScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onContainer(PageContainer container) {
        screen.refreshResults();
    }
}
