/*
 * Receives the page a selection returns and forwards it, narrowed to PaymentMethodsScreen, to the
 * static onPaymentSelected together with the screen captured at construction.
 */
package app.checkout;

import app.ui.controls.Page;
import app.ui.input.SelectCallback;

class PaymentSelectedListener implements SelectCallback {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;

    PaymentSelectedListener(PaymentMethodScreen outer, PaymentMethodScreen screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onSelect(Page page) {
        // The cast means any page other than a PaymentMethodsScreen throws ClassCastException.
        PaymentMethodScreen.onPaymentSelected(screen, (PaymentMethodsScreen) page);
    }
}
