/*
 * Receives the response to a re-sent request and passes its text to the owning TextCallback's
 * listener.
 */
package app.ui.controls;

import app.ui.input.Request;
import app.ui.input.ResponseHandler;

class NestedCallback implements ResponseHandler {
    final TextCallback owner;

    NestedCallback(TextCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(Request caller) {
        owner.listener.onText(caller.getResponse());
    }
}
