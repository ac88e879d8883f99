/*
 * Page handler that rebuilds the e-mail form of the target password recovery page each time the
 * page callback fires.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class BuildEmailFormListener implements PageHandler {
    final PasswordRecoveryPage outer;
    final PasswordRecoveryPage target;

    BuildEmailFormListener(PasswordRecoveryPage outer, PasswordRecoveryPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onPage(PageContainer container) {
        this.target.buildEmailForm();
    }
}
