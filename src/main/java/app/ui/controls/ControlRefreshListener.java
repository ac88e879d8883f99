package app.ui.controls;

import app.ui.input.Listener;

/**
 * On any update, target's shadow is removed. The binding is not read.
 */
class ControlRefreshListener implements Listener {
    final Control source;
    final Control target;

    ControlRefreshListener(Control control, Control control1) {
        source = control;
        target = control1;
    }

    @Override
    public void onUpdate(ControlBinding binding) {
        target.removeShadow();
    }
}
