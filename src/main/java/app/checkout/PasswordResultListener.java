/*
 * Passes a password-change result to ChangePasswordPage.handlePasswordResult, which saves the new
 * credentials on success or reports the error.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class PasswordResultListener implements ResultCallback {
    final ChangePasswordPage source;
    final ChangePasswordPage page;
    
    PasswordResultListener(ChangePasswordPage source, ChangePasswordPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onResult(ResultProcessor result) {
        page.handlePasswordResult(result);
    }
}
