/*
 * Update listener that ignores the binding it receives and, on every update, removes the target
 * control's shadow.
 */
package app.ui.controls;

import app.ui.input.Listener;

class ControlRefreshListener implements Listener {
    final Control source;
    final Control target;

    ControlRefreshListener(Control sourceControl, Control targetControl) {
        source = sourceControl;
        target = targetControl;
    }

    @Override
    public void onUpdate(ControlBinding binding) {
        target.removeShadow();
    }
}
