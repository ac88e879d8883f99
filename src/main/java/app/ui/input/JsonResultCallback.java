/*
 * Turns the JSON text that WebView.evaluateJavascript delivers into a result and an error for a
 * PairHandler. Only a top-level JSON string becomes the result, with a null error. Null, numbers,
 * booleans, objects and arrays leave the result null and the error at its default message. For
 * example, a script ending in the string abc yields abc, while one ending in 42 yields the error.
 */
package app.ui.input;

import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import java.io.IOException;
import java.io.StringReader;

class JsonResultCallback implements ValueCallback<String> {

    final WebViewContainer owner;

    final PairHandler callback;

    JsonResultCallback(WebViewContainer owner, PairHandler callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String s) {
        // With no callback, the value is ignored and nothing is parsed.
        if (callback != null) {
            Text result = null;
            Text error = new Text("Failed to read json");
            JsonReader j = new JsonReader(new StringReader(s));
            // Lenient mode lets a bare top-level value, such as a lone quoted string, parse
            // without an enclosing object or array.
            j.setLenient(true);
            try {
                try {
                    if (j.peek() != JsonToken.NULL) {
                        if (j.peek() == JsonToken.STRING) {
                            String str = j.nextString();
                            if (str != null) {
                                result = new Text(str);
                                error = null;
                            }
                        }
                    }
                } catch (IOException ioe) {
                    // A read failure replaces the default message with the exception's own
                    // message.
                    error = new Text(ioe.getLocalizedMessage());
                }
            } catch (Throwable t) {
                // close quietly and pass on the original failure
                try {
                    j.close();
                } catch (IOException closeError) {
                    new Text(closeError.getLocalizedMessage());
                }
                throw t;
            }
            try {
                // A failure while closing the reader sets the error, even when a result was read.
                j.close();
            } catch (IOException ioe) {
                error = new Text(ioe.getLocalizedMessage());
            }
            callback.onPair(result, error);
        }
    }
}
