/*
 * Converts the response text into a Dictionary with Strings.toValue and hands that Dictionary to
 * the view handler's onView.
 */
package app.ui.controls;

import app.ui.input.Dictionary;
import app.ui.input.Request;
import app.ui.input.ResponseHandler;
import app.ui.input.ViewHandler;

final class ValueWrapper implements ResponseHandler {
    final ViewHandler listener;

    ValueWrapper(ViewHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request) {
        Dictionary response = Strings.toValue(request.getResponse());

        listener.onView(response);
    }
}
