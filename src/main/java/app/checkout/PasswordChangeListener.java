package app.checkout;

import app.order.address.*;
import app.ui.controls.*;
import app.ui.input.*;

class PasswordChangeListener implements ResultCallback {

    final PasswordResetPage support;
    final PasswordResetPage owner;

    PasswordChangeListener(final PasswordResetPage owner, final PasswordResetPage support) {

        this.owner = owner;
        this.support = support;

    }

    @Override
    public void onResult(ResultProcessor result) {

        if (result.isSuccess()) {

            // On success, shows a confirmation page whose callback closes support.
            OrderPlacedPage confirmation = new OrderPlacedPage();
            confirmation.setMessage(new Text("Password Changed"));
            confirmation.addLifecycleListener(new PasswordAckListener(this));
            this.support.openDialog(confirmation);

        } else {

            // A failure goes to the shared error handler and leaves the page open.
            OrderViewBuilder.handleErrorResponse(result);

        }

    }

}
