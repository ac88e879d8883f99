package app.ui.controls;

import app.ui.input.Animation;
import app.ui.input.ResultHandler;

/**
 * Calls layout before setupViewOn, so target is set up on the view stack after its layout has run.
 */
class ControlReadyListener implements ResultHandler {
    final Control target;
    final ViewStack state;
    final Control owner;

    ControlReadyListener(Control control, Control control1, ViewStack state) {
        owner = control;
        target = control1;
        this.state = state;
    }

    @Override
    public void onResult(Animation animation) {
        target.layout();
        Control.deliverEvent(target, state);
    }
}
