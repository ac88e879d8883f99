/*
 * Forwards each dictionary this view handler receives to the static
 * AppController.handleServerResponse, paired with the target controller fixed at construction, so
 * that controller handles the response.
 */
package app.ui.controls;

import app.ui.input.Dictionary;
import app.ui.input.ViewHandler;

class ServerResponseListener implements ViewHandler {
    final AppController source;
    final AppController target;

    ServerResponseListener(AppController source, AppController target)
    {
        this.source = source;
        this.target = target;
    }

    /**
     * Passes the dictionary and the target controller to AppController.handleServerResponse.
     */
    @Override
    public void onView(Dictionary data) {
        AppController.handleServerResponse(target, data);
    }
}
