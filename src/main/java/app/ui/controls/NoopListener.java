/*
 * Action callback that does nothing when its control fires.
 */
package app.ui.controls;

import app.ui.input.ActionCallback;

class NoopListener implements ActionCallback {
    final Page page;


    NoopListener(final Page page) {
        this.page = page;
    }


    @Override
    public void onAction(final Control sender) {
    }


}
