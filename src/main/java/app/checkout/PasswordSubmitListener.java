/*
 * On the submit action, runs ChangePasswordPage.validateForm, which sends the new password only
 * after every check passes.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class PasswordSubmitListener implements ActionCallback {
    final ChangePasswordPage source;
    final ChangePasswordPage page;
    
    PasswordSubmitListener(ChangePasswordPage source, ChangePasswordPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onAction(Control control) {
        page.validateForm();
    }
}
