package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.Page;
import app.ui.input.ActionCallback;

/**
 * Back button or close cross of a page header: closes the page it was built for.
 */
public final class ClosePageListener implements ActionCallback {

    final Page page;

    public ClosePageListener(Page page) {
        this.page = page;
    }

    @Override
    public void onAction(Control control) {
        page.closePage();
    }
}
