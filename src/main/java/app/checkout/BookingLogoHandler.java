/*
 * Pair handler that passes the incoming text and entity to MerchantScreens.loadImage with the
 * argument order swapped to entity first, adding the target AddressPage as the third argument.
 */
package app.checkout;

import app.ui.controls.TableEntity;
import app.ui.input.PairPlainHandler;
import app.ui.input.Text;

class BookingLogoHandler implements PairPlainHandler {
    final AddressPage outer;
    final AddressPage target;

    BookingLogoHandler(AddressPage outer, AddressPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onEntry(Text text, TableEntity entity) {
        MerchantScreens.loadImage(entity, text, this.target);
    }
}
