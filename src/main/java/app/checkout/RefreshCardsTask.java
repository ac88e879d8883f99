/*
 * Task whose execute has the target PaymentMethodsScreen refresh its cards; it holds no other
 * state.
 */
package app.checkout;

import app.ui.input.Task;

class RefreshCardsTask implements Task {
    final PaymentMethodsScreen outer;
    final PaymentMethodsScreen target;

    RefreshCardsTask(PaymentMethodsScreen outer, PaymentMethodsScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void execute() {
        this.target.refreshCards();
    }
}
