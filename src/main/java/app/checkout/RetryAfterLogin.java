/*
 * Runs the task it wraps, unchanged, when executed. handleLoginResult hands it to startSession as
 * the follow-up of a successful login.
 */
package app.checkout;

import app.ui.input.Task;

class RetryAfterLogin implements Task {
    final AccountManager accountManager;
    final Task next;

    RetryAfterLogin(AccountManager accountManager, Task next) {
        this.accountManager = accountManager;
        this.next = next;
    }

    @Override
    public void execute() {
        next.execute();
    }
}
