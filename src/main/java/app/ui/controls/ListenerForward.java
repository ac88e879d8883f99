/*
 * Turns a finished animation into a SelectCallback call that carries the page's self as sender;
 * the Animation argument is not read.
 */
package app.ui.controls;

import app.ui.input.Animation;
import app.ui.input.ResultHandler;
import app.ui.input.SelectCallback;

class ListenerForward implements ResultHandler {
    final Page outer;
    final SelectCallback listener;


    ListenerForward(final Page outer, final SelectCallback listener) {
        this.outer = outer;
        this.listener = listener;
    }


    @Override
    public void onResult(final Animation cb) {
        listener.onSelect(outer.self);
    }


}
