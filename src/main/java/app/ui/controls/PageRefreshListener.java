package app.ui.controls;

import app.ui.input.ResultCallback;

/**
 * On a result, pops the target page's active page through Page.deliverPopActivePage; the processor is ignored.
 */
class PageRefreshListener implements ResultCallback {
    final Page owner;
    final Page target;

    PageRefreshListener(Page owner, Page target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor processor) {
        Page.deliverPopActivePage(this.target);
    }
}
