/*
 * Touch handler for a scroll layer: any touch makes the control hosted by holder stop editing, and
 * it does nothing when no control is hosted.
 */
package app.ui.controls;

import app.ui.input.TouchHandler;
import app.ui.input.TouchState;

class TextAreaListener implements TouchHandler {

    final ScrollLayer owner;

    final ScrollLayer holder;

    TextAreaListener(ScrollLayer owner, ScrollLayer holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onTouch(TouchState state) {
        // Tell the hosted control that it lost focus
        if (holder.getHost() != null) {
            holder.getHost().stopEditing();
        }
    }
}
