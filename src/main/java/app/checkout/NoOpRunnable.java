package app.checkout;

import app.ui.input.Runnable2;

class NoOpRunnable implements Runnable2 {
    final CheckoutCallback callback;

    NoOpRunnable(CheckoutCallback callback) {
        this.callback = callback;
    }

    /**
     * Has no effect; the held callback is never used here.
     */
    @Override
    public void execute() {
    }
}
