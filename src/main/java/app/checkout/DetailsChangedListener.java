package app.checkout;

import app.ui.input.PairHandler;
import app.ui.input.Text;

/**
 * Forwards both texts, in order, to AddressPage.access$1700 on the target page.
 */
class DetailsChangedListener implements PairHandler {
    final AddressPage outer;
    final AddressPage target;

    DetailsChangedListener(AddressPage outer, AddressPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onPair(Text first, Text second) {
        AddressPage.access$1700(this.target, first, second);
    }
}
