/*
 * Delivers a request's response text to the listener. If the response is still null, it sends the
 * request again with a NestedCallback, which delivers the later response to the same listener.
 */
package app.ui.controls;

import app.ui.input.Request;
import app.ui.input.ResponseHandler;
import app.ui.input.Text;
import app.ui.input.TextHandler;

final class TextCallback implements ResponseHandler {
    final TextHandler listener;

    TextCallback(TextHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request) {
        Text response = request.getResponse();
        if (response == null)
            request.send(new NestedCallback(this));
        else
            listener.onText(response);
    }
}
