/*
 * Adapts ActionCallback to PaymentMethodScreen.openPaymentSheet for the screen captured at
 * construction; the control that fired is ignored, so every bound tap opens the sheet.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class OpenPaymentSheetAction implements ActionCallback {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;

    OpenPaymentSheetAction(PaymentMethodScreen outer, PaymentMethodScreen screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onAction(Control control) {
        // Opens the payment sheet on tap.
        screen.openPaymentSheet();
    }
}
