package app.checkout;

import app.ui.input.*;

/**
 * Forwards each name/value pair unchanged to query.parseSelectOptions.
 */
class SelectOptionsListener implements PairHandler {

    final AddressPage owner;
    final AddressPage query;

    SelectOptionsListener(final AddressPage owner, final AddressPage query) {

        this.owner = owner;
        this.query = query;

    }

    @Override
    public void onPair(Text name, Text value) {

        this.query.parseSelectOptions(name, value);

    }

}
