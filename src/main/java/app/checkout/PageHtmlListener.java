package app.checkout;

import app.ui.input.PairHandler;
import app.ui.input.Text;

/**
 * Forwards both texts, in order, to AddressPage.handleHtmlFor on the target page.
 */
class PageHtmlListener implements PairHandler {
    final AddressPage outer;
    final AddressPage target;

    PageHtmlListener(AddressPage outer, AddressPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onPair(Text first, Text second) {
        AddressPage.handleHtmlFor(this.target, first, second);
    }
}
