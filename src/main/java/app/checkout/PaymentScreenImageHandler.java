/*
 * Adapts PairPlainHandler to the shared image loader: each entry and its text go to
 * MerchantScreens.loadImage with the payment screen as target, reordered as entity, text, screen.
 */
package app.checkout;

import app.ui.controls.TableEntity;
import app.ui.input.PairPlainHandler;
import app.ui.input.Text;

class PaymentScreenImageHandler implements PairPlainHandler {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;

    PaymentScreenImageHandler(PaymentMethodScreen outer, PaymentMethodScreen screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onEntry(Text data, TableEntity parentEntity) {
        // Loads the image for the entry into the payment screen.
        MerchantScreens.loadImage(parentEntity, data, screen);
    }
}
