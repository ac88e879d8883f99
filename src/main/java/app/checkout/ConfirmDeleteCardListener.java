package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.TableEntity;
import app.ui.input.ActionCallback;

class ConfirmDeleteCardListener implements ActionCallback {
    final PaymentMethodsScreen target;
    final PaymentMethodsScreen outer;
    final TableEntity card;

    ConfirmDeleteCardListener(PaymentMethodsScreen firstScreen, PaymentMethodsScreen secondScreen, TableEntity card) {
        target = firstScreen;
        outer = secondScreen;
        this.card = card;
    }

    @Override
    public void onAction(Control control) {
        // Asks outer, which is the second constructor argument, to confirm deleting the card
        // captured at creation.
        PaymentMethodsScreen.deliverDeleteRequest(outer, card);
    }
}
