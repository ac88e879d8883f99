/*
 * Result handler that, when an animation reports its result, lays out the target control first and
 * then passes it with the stored view stack to Control.deliverEvent.
 */
package app.ui.controls;

import app.ui.input.Animation;
import app.ui.input.ResultHandler;

class ControlReadyListener implements ResultHandler {
    final Control target;
    final ViewStack state;
    final Control owner;

    ControlReadyListener(Control ownerControl, Control targetControl, ViewStack state) {
        owner = ownerControl;
        target = targetControl;
        this.state = state;
    }

    @Override
    public void onResult(Animation animation) {
        target.layout();
        Control.deliverEvent(target, state);
    }
}
