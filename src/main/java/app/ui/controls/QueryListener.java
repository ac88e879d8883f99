/*
 * Passes the result to AppController.handleLoginResult together with the target controller.
 */
package app.ui.controls;

import app.ui.input.ResultCallback;

class QueryListener implements ResultCallback {
    final AppController source;
    final AppController target;

    QueryListener(AppController source, AppController target)
    {
        this.source = source;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor result) {
        AppController.handleLoginResult(target, result);
    }
}
