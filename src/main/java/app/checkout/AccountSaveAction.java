/*
 * Click handler for the Save label built by AccountEditPage.buildPage, which passes the page
 * itself as both constructor arguments.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * A click saves the edited account.
 */
class AccountSaveAction implements ActionCallback {
    final AccountEditPage owner;
    final AccountEditPage page;

    AccountSaveAction(AccountEditPage owner, AccountEditPage page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onAction(Control control) {
        // Only page is called here, and saveAccount sends the update only after validateEntity
        // accepts the bound record.
        page.saveAccount();
    }
}
