package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * Back button of a page header: closes the page it was built for.
 */
final class ButtonListener implements ActionCallback {

    final BaseOrderPage page;

    ButtonListener(BaseOrderPage page) {
        this.page = page;
    }

    @Override
    public void onAction(Control control) {
        page.closePage();
    }
}
