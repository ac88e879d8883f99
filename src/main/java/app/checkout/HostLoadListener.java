package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Result of the host lookup started on load; the screen shows the location row once the host has
 * loaded.
 */
class HostLoadListener implements ResultCallback {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;

    HostLoadListener(PaymentMethodScreen outer, PaymentMethodScreen screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onResult(ResultProcessor result) {
        PaymentMethodScreen.showLocationLayout(screen, result);
    }
}
