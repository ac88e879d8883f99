/*
 * When executed, starts a non-silent login through the settings manager and passes it a
 * LoginFollowUpTask built around this task.
 */
package app.checkout;

import app.ui.input.Task;

final class DelayedLoginTask implements Task {
    final Task next;

    DelayedLoginTask(Task next) {
        this.next = next;
    }

    @Override
    public void execute() {
        MerchantScreens.getSettings().login(false, new LoginFollowUpTask(this));
    }
}
