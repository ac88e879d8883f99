package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.TableEntity;
import app.ui.input.ActionCallback;

class ConfirmDeleteCardListener implements ActionCallback {
    final PaymentMethodsScreen target;
    final PaymentMethodsScreen outer;
    final TableEntity table;

    ConfirmDeleteCardListener(PaymentMethodsScreen firstScreen, PaymentMethodsScreen secondScreen, TableEntity entity) {
        target = firstScreen;
        outer = secondScreen;
        table = entity;
    }

    @Override
    public void onAction(Control control) {
        // Deletes through outer, which is the second constructor argument, along with the row
        // captured at creation.
        PaymentMethodsScreen.deliverDeleteRequest(outer, table);
    }
}
