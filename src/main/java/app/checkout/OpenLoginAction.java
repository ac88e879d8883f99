/*
 * On an action, pushes a new LoginScreen as a child of the given page, and switches it to compact
 * mode when that page is an overlay.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.Page;
import app.ui.input.ActionCallback;

final class OpenLoginAction implements ActionCallback {

    final Page page;

    OpenLoginAction(Page page) {
        this.page = page;
    }

    @Override
    public void onAction(Control control) {
        BaseOrderPage loginPage = new LoginScreen();
        if(page.isOverlay()) {
            loginPage.setCompact(true);
        }
        page.pushChildPage(loginPage);
    }
}
