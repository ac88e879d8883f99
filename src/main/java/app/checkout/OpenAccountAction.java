/*
 * Tap action that pushes a new AccountScreen in registering mode as a child of the given page. The
 * new screen is marked as an overlay only when that page is one.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.Page;
import app.ui.input.ActionCallback;

final class OpenAccountAction implements ActionCallback {
    final Page page;

    OpenAccountAction(Page page) {
        this.page = page;
    }

    @Override
    public void onAction(Control control) {
        AccountScreen accountScreen = new AccountScreen();
        accountScreen.setRegistering(true);

        if (this.page.isOverlay()) {
            accountScreen.setOverlay(true);
        }

        this.page.pushChildPage(accountScreen);
    }
}
