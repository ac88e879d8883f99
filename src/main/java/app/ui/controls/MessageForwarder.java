/*
 * Relays each action it receives to the target entity by passing the acting control to target's
 * notifyListeners.
 */
package app.ui.controls;

import app.ui.input.ActionCallback;

class MessageForwarder implements ActionCallback {

    final TableEntity source;
    final TableEntity target;

    MessageForwarder(TableEntity source, TableEntity target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public void onAction(Control control) {
        target.notifyListeners(control);
    }
}
