package app.checkout;

import app.ui.input.Runnable2;

final class LogoutTask implements Runnable2 {
    final Runnable2 next;

    LogoutTask(Runnable2 next) {
        this.next = next;
    }

    @Override
    public void execute() {
        // Logs in again non-silently, so progress shows and errors are reported, then runs next.
        MerchantScreens.getSettings().login(false, new ExecuteDelegate(this));
    }
}
