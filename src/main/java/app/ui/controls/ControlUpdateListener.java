package app.ui.controls;

import app.ui.input.Listener;

/**
 * On any update, focus moves to the input after target. The binding is not read.
 */
class ControlUpdateListener implements Listener {
    final Control source;
    final Control target;

    ControlUpdateListener(Control control, Control control1) {
        source = control;
        target = control1;
    }

    @Override
    public void onUpdate(ControlBinding binding) {
        target.focusNextInput();
    }
}
