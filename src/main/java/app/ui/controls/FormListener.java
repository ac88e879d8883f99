/*
 * Handles the end of a page animation: it refreshes the page's layout, tells each secondary
 * listener the page changed, then clears the page's clip.
 */
package app.ui.controls;

import app.ui.input.Animation;
import app.ui.input.ResultHandler;
import app.ui.input.SelectCallback;

class FormListener implements ResultHandler {
    final Page form;


    FormListener(final Page form) {
        this.form = form;
    }


    @Override
    public void onResult(final Animation cb) {
        Page.deliverRefreshLayout(form.self);
        for (final SelectCallback l : Page.deliverSecondaryListeners(form.self)) {
            l.onSelect(form.self);
        }
        form.self.clearClip();
    }


}
