/*
 * Touch handler that wraps each touch state in a new ControlBinding, leaving its control unset,
 * and passes it with the target control to Control.deliverPaint.
 */
package app.ui.controls;

import app.ui.input.TouchHandler;
import app.ui.input.TouchState;

class ControlEventListener implements TouchHandler {
    final Control source;
    final Control target;

    ControlEventListener(Control sourceControl, Control targetControl) {
        source = sourceControl;
        target = targetControl;
    }

    @Override
    public void onTouch(TouchState touchEvent) {
        ControlBinding binding = new ControlBinding();
        binding.setCallback(touchEvent);
        Control.deliverPaint(target, binding);
    }
}
