package app.checkout;

import app.ui.input.Task;

final class LogoutTask implements Task {
    final Task next;

    LogoutTask(Task next) {
        this.next = next;
    }

    @Override
    public void execute() {
        // Logs in again non-silently, so progress shows and errors are reported, then runs next.
        MerchantScreens.getSettings().login(false, new ExecuteDelegate(this));
    }
}
