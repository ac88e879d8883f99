package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Passes each parsed name/value pair to query.onPageParsed.
 */
class PageParsedListener implements PairHandler {

    final AddressPage owner;
    final AddressPage query;

    PageParsedListener(final AddressPage owner, final AddressPage query) {

        this.owner = owner;
        this.query = query;

    }

    @Override
    public void onPair(Text name, Text value) {

        this.query.onPageParsed(name, value);

    }

}
