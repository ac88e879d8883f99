package app.checkout;

import app.ui.input.Runnable2;

/**
 * Reloads the card list on the target payment methods screen each time it runs.
 */
class RefreshCardsTask implements Runnable2 {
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
