/*
 * Relays the result of the login request sent by AccountManager.login to handleLoginResult, along
 * with the silent flag and the task that runs once the session has started.
 */
package app.checkout;

import app.ui.input.ResultCallback;
import app.ui.input.Task;
import app.ui.controls.ResultProcessor;

class AccountLoginCallback implements ResultCallback {
    final AccountManager outer;
    final AccountManager accountManager;
    final boolean silent;
    final Task onDone;

    AccountLoginCallback(AccountManager outer, AccountManager accountManager, boolean silent, Task onDone) {
        this.outer = outer;
        this.accountManager = accountManager;
        this.silent = silent;
        this.onDone = onDone;
    }

    @Override
    public void onResult(ResultProcessor q) {
        accountManager.handleLoginResult(q, silent, onDone);
    }
}
