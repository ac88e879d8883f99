/*
 * Handles the result of a password change request. A success opens a confirmation dialog on
 * screen, and a failure goes to OrderViewBuilder.handleErrorResponse.
 */
package app.checkout;

import app.order.address.*;
import app.ui.controls.*;
import app.ui.input.*;

class PasswordChangeListener implements ResultCallback {

    final PasswordResetPage screen;
    final PasswordResetPage owner;

    PasswordChangeListener(final PasswordResetPage owner, final PasswordResetPage screen) {

        this.owner = owner;
        this.screen = screen;

    }

    @Override
    public void onResult(ResultProcessor result) {

        if (result.isSuccess()) {

            // On success, shows a confirmation page whose callback closes screen.
            OrderPlacedPage confirmation = new OrderPlacedPage();
            confirmation.setMessage(new Text("Password Changed"));
            // The listener is given this callback so that it can reach screen through the screen
            // field and close it.
            confirmation.addLifecycleListener(new PasswordAckListener(this));
            this.screen.openDialog(confirmation);

        } else {

            OrderViewBuilder.handleErrorResponse(result);

        }

    }

}
