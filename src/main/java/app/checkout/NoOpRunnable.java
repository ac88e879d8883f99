/*
 * A task that does nothing when executed. It only holds the StartupCallback it was created with.
 */
package app.checkout;

import app.ui.input.Task;

class NoOpRunnable implements Task {
    final StartupCallback callback;

    NoOpRunnable(StartupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
    }
}
