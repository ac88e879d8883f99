/*
 * Forwards a control action to AccountScreen.confirmLogOut on the screen it was built with; the
 * control argument is ignored.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ConfirmLogOutListener implements ActionCallback {
    final AccountScreen source;
    final AccountScreen page;
    
    ConfirmLogOutListener(AccountScreen source, AccountScreen page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onAction(Control control) {
        page.confirmLogOut();
    }
}
