package app.order.address;

import app.ui.controls.Control;
import app.ui.controls.Page;
import app.ui.input.ActionCallback;

/**
 * The close cross or back arrow of a page's header: closes that page.
 */
class PageCloseListener implements ActionCallback {
    final Page page;

    PageCloseListener(Page page) {
        this.page = page;
    }

    @Override
    public void onAction(Control control) {
        page.closePage();
    }
}
