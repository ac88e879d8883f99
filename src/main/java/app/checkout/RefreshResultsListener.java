package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

/**
 * Container handler that refreshes home screen results and ignores the container.
 */
class RefreshResultsListener implements PageHandler {
    final HomeScreen owner;
    final HomeScreen screen;

    RefreshResultsListener(HomeScreen owner, HomeScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer container) {
        screen.refreshResults();
    }
}
