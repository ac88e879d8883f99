/*
 * Page handler that rebuilds the layout of the LoginScreen held in screen whenever its page event
 * fires; owner is stored but unread.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class BuildListListener implements PageHandler {
    final LoginScreen owner;
    final LoginScreen screen;

    BuildListListener(LoginScreen owner, LoginScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onPage(PageContainer container) {
        screen.buildLayout();
    }
}
