/*
 * Select callback that finishes closing its target page whenever it fires; the page passed in as
 * sender is ignored, and only target is acted on.
 */
package app.ui.controls;

import app.ui.input.SelectCallback;

class CloseFinishListener implements SelectCallback {
    final Page outer;
    final Page target;


    CloseFinishListener(final Page outer, final Page target) {
        this.outer = outer;
        this.target = target;
    }


    @Override
    public void onSelect(final Page sender) {
        target.finishClose();
    }


}
