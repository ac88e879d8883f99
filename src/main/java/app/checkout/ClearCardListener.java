package app.checkout;


import app.order.address.OrderViewBuilder;
import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ClearCardListener implements ActionCallback {
    final PaymentMethodsScreen target;

    ClearCardListener(PaymentMethodsScreen screen) {
        target = screen;
    }

    @Override
    public void onAction(Control control) {
        // Clears the card entry of the shared payment client, not one tied to target.
        OrderViewBuilder.getAppScreen().getClient().clearCard();
    }
}
