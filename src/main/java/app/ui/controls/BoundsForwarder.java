/*
 * Hands view bounds to the target controller's current callback handler, and drops them when the
 * target has no handler set.
 */
package app.ui.controls;

import app.ui.input.ViewState;
import app.ui.input.ViewsHandler;

class BoundsForwarder implements ViewsHandler {
    final AppController source;
    final AppController target;

    BoundsForwarder(AppController source, AppController target)
    {
        this.source = source;
        this.target = target;
    }

    @Override
    public void onViews(ViewState bounds) {
        ViewsHandler callback = target.getCallbackHandler();
        if (callback != null)
            callback.onViews(bounds);
    }
}
