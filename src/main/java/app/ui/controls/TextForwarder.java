/*
 * Passes the received text to ServerApi.parseResponse together with the wrapped view handler.
 */
package app.ui.controls;

import app.ui.input.Text;
import app.ui.input.TextHandler;
import app.ui.input.ViewHandler;

final class TextForwarder implements TextHandler {
    final ViewHandler listener;

    TextForwarder(ViewHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onText(Text response) {
        ServerApi.parseResponse(listener, response);
    }
}
