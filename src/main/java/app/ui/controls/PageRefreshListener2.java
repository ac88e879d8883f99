package app.ui.controls;

import app.ui.input.ResultCallback;

/**
 * On a result, refreshes the target page through Page.refreshPage; the processor is ignored.
 */
class PageRefreshListener2 implements ResultCallback {
    final Page owner;
    final Page target;

    PageRefreshListener2(Page owner, Page target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor processor) {
        Page.refreshPage(this.target);
    }
}
