/*
 * Handles the answer to PasswordRecoveryPage.sendResetRequest. On success the target opens the
 * passcode form, leading to PasswordResetPage. On failure the result goes to
 * OrderViewBuilder.handleErrorResponse and no page is opened.
 */
package app.checkout;

import app.order.address.OrderViewBuilder;
import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class ResetResultHandler implements ResultCallback {
    final PasswordRecoveryPage outer;
    final PasswordRecoveryPage target;

    ResetResultHandler(PasswordRecoveryPage outer, PasswordRecoveryPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onResult(ResultProcessor result) {
        if (result.isSuccess()) {
            this.target.openPasscodeForm();
        } else {
            OrderViewBuilder.handleErrorResponse(result);
        }
    }
}
