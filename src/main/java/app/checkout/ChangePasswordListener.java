/*
 * Click handler for AccountScreen that calls openChangePassword on page and ignores the clicked
 * control.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * A click opens the account settings.
 */
class ChangePasswordListener implements ActionCallback {
    final AccountScreen source;
    final AccountScreen page;
    
    ChangePasswordListener(AccountScreen source, AccountScreen page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onAction(Control control) {
        // The call goes to page, the second constructor argument; source is only held.
        page.openChangePassword();
    }
}
