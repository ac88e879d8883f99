package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Routes a control action to HomeScreen.updateSearchState; the tapped control is ignored.
 */
class CardRefreshListener implements ActionCallback {
    final HomeScreen owner;
    final HomeScreen screen;

    CardRefreshListener(HomeScreen owner, HomeScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        screen.updateSearchState();
    }
}
