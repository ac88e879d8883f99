package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Routes a control action to HomeScreen.updateSearchState; the tapped control is ignored.
 */
class SearchChangeListener implements ActionCallback {
    final HomeScreen owner;
    final HomeScreen screen;

    SearchChangeListener(HomeScreen owner, HomeScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        screen.updateSearchState();
    }
}
