/*
 * Result callback that passes the server's result, unread, to the account manager's checkResponse,
 * which handles all success and failure cases.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class UserAccountCheckCallback implements ResultCallback {
    final AccountManager outer;
    final AccountManager accountManager;

    UserAccountCheckCallback(AccountManager outer, AccountManager accountManager) {
        this.outer = outer;
        this.accountManager = accountManager;
    }

    /**
     * Nothing here checks isSuccess, so failed results reach checkResponse too.
     */
    @Override
    public void onResult(ResultProcessor result) {
        // Result of the user-account-app request from fetchUserAccount.
        accountManager.checkResponse(result);
    }
}
