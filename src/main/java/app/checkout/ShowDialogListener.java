package app.checkout;

import app.ui.controls.Control;
import app.ui.core.View;
import app.ui.input.ActionCallback;

class ShowDialogListener implements ActionCallback {
    final PaymentMethodsScreen target;

    ShowDialogListener(PaymentMethodsScreen screen) {
        target = screen;
    }

    @Override
    public void onAction(Control control) {
        // Closes whichever dialog is globally active, not one tied to target; assumes one is open.
        View.getListener().getActiveDialog().close();
    }
}
