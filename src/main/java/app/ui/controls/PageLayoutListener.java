/*
 * Result callback that clears the target page's footer whenever a result arrives; the processor
 * and the owner page are not used.
 */
package app.ui.controls;

import app.ui.input.ResultCallback;

class PageLayoutListener implements ResultCallback {
    final Page owner;
    final Page target;

    PageLayoutListener(Page owner, Page target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor processor) {
        this.target.clearFooter();
    }
}
