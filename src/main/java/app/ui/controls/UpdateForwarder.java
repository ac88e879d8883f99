/*
 * Relays each update's ControlBinding straight to the wrapped SelectControl's reopen method,
 * adding no logic of its own.
 */
package app.ui.controls;

import app.ui.input.Listener;

class UpdateForwarder implements Listener {
    final SelectControl outer;
    final SelectControl control;

    UpdateForwarder(SelectControl outer, SelectControl control) {
        this.outer = outer;
        this.control = control;
    }

    @Override
    public void onUpdate(ControlBinding up) {
        this.control.reopen(up);
    }
}
