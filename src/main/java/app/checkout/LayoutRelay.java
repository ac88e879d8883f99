/*
 * Adapts PaymentMethodsScreen to ItemHandler: the values dictionary and text of each onItem call
 * go, together with the stored screen, to the static PaymentMethodsScreen.deliverSaveResult.
 */
package app.checkout;

import app.ui.input.Dictionary;
import app.ui.input.ItemHandler;
import app.ui.input.Text;

class LayoutRelay implements ItemHandler {
    final PaymentMethodsScreen owner;
    final PaymentMethodsScreen screen;

    LayoutRelay(PaymentMethodsScreen owner, PaymentMethodsScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onItem(Dictionary values, Text text) {
        PaymentMethodsScreen.deliverSaveResult(this.screen, values, text);
    }
}
