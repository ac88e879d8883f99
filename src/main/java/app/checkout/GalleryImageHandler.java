/*
 * Entry handler for OrderPage that forwards each text/entity pair to MerchantScreens.loadImage
 * with screen as the target.
 */
package app.checkout;

import app.ui.controls.TableEntity;
import app.ui.input.PairPlainHandler;
import app.ui.input.Text;

class GalleryImageHandler implements PairPlainHandler {
    final OrderPage outer;
    final OrderPage screen;

    /**
     * Only screen is passed on; loadImage takes the entity first and the text second, the reverse
     * of onEntry's order.
     */
    GalleryImageHandler(OrderPage outer, OrderPage screen) {
        this.outer = outer;
        this.screen = screen;
    }

    @Override
    public void onEntry(Text data, TableEntity parentEntity) {
        // Loads the image for the entry into the order page.
        MerchantScreens.loadImage(parentEntity, data, screen);
    }
}
