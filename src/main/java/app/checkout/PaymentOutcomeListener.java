package app.checkout;

import app.ui.input.IntCallback;

class PaymentOutcomeListener implements IntCallback {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;

    PaymentOutcomeListener(PaymentMethodScreen outer, PaymentMethodScreen screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void accept(int event) {
        screen.clearFooter();
        // The progress text is always cleared first. Events 0 and 9 show the failure, 1 refreshes the
        // order, and any other value does nothing more.
        switch (event) {
            case 0:
            case 9:
                screen.showPaymentFailed();
                break;
            case 1:
                screen.refreshOrder();
        }

    }
}
