/*
 * Turns the integer outcome of a card payment into a success flag and finishes the order on the
 * target page.
 */
package app.checkout;

import app.ui.input.IntCallback;

class CardPaymentOutcomeListener implements IntCallback {
    final OrderPage outer;
    final OrderPage target;

    CardPaymentOutcomeListener(OrderPage outer, OrderPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void accept(int value) {
        // Only 1 (paid) counts as success; 9 (card refused), 0 and any other value pass false.
        OrderPage.deliverFinishOrder(this.target, value == 1);
    }
}
