package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.ContainerHandler;

/**
 * Container handler that rebuilds the login layout; the container passed in is not used.
 */
class BuildListListener implements ContainerHandler {
    final LoginScreen owner;
    final LoginScreen screen;

    BuildListListener(LoginScreen owner, LoginScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onContainer(PageContainer container) {
        screen.buildLayout();
    }
}
