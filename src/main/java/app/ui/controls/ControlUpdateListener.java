/*
 * Update listener that ignores the binding it receives and, on every update, calls the target
 * control's focusNextInput.
 */
package app.ui.controls;

import app.ui.input.Listener;

class ControlUpdateListener implements Listener {
    final Control source;
    final Control target;

    ControlUpdateListener(Control sourceControl, Control targetControl) {
        source = sourceControl;
        target = targetControl;
    }

    @Override
    public void onUpdate(ControlBinding binding) {
        target.focusNextInput();
    }
}
