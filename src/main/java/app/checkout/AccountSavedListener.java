package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Hands the result of the account update to the edit page.
 */
class AccountSavedListener implements ResultCallback {
    final AccountEditPage owner;
    final AccountEditPage page;

    AccountSavedListener(AccountEditPage owner, AccountEditPage page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onResult(ResultProcessor result) {
        page.onAccountSaved(result);
    }
}
