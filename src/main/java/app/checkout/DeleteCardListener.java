package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.TableEntity;
import app.ui.input.ActionCallback;

/**
 * Each click passes the entity captured at construction to PaymentMethodsScreen.deliverDeleteCard, not
 * one read at click time.
 */
class DeleteCardListener implements ActionCallback {
    final PaymentMethodsScreen outer;
    final PaymentMethodsScreen target;
    final TableEntity entity;

    DeleteCardListener(PaymentMethodsScreen outer, PaymentMethodsScreen target, TableEntity entity) {
        super();
        this.outer = outer;
        this.target = target;
        this.entity = entity;
    }

    @Override
    public void onAction(Control control) {
        PaymentMethodsScreen.deliverDeleteCard(this.target, this.entity);
    }
}
