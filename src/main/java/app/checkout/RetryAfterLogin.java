package app.checkout;

import app.ui.input.Runnable2;

class RetryAfterLogin implements Runnable2 {
    final AccountManager accountManager;
    final Runnable2 next;

    /**
     * Passed as onDone to startSession after a successful login.
     */
    RetryAfterLogin(AccountManager accountManager, Runnable2 next) {
        this.accountManager = accountManager;
        this.next = next;
    }

    @Override
    public void execute() {
        // Only forwards to next; the manager reference is not used here.
        next.execute();
    }
}
