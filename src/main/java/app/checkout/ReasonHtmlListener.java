/*
 * Pair handler that forwards both texts, in order, to the target AddressPage's handleReasonHtml
 * each time a pair arrives.
 */
package app.checkout;

import app.ui.input.PairHandler;
import app.ui.input.Text;

class ReasonHtmlListener implements PairHandler {
    final AddressPage outer;
    final AddressPage target;

    ReasonHtmlListener(AddressPage outer, AddressPage target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onPair(Text first, Text second) {
        this.target.handleReasonHtml(first, second);
    }
}
