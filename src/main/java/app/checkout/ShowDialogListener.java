package app.checkout;


import app.order.address.OrderViewBuilder;
import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ShowDialogListener implements ActionCallback {
    final PaymentMethodsScreen target;

    ShowDialogListener(PaymentMethodsScreen screen) {
        target = screen;
    }

    @Override
    public void onAction(Control control) {
        // Closes whichever dialog is globally active, not one tied to target; assumes one is open.
        OrderViewBuilder.getAppScreen().getClient().clearCard();
    }
}
