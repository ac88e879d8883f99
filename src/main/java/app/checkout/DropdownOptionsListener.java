package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Forwards each name/value pair unchanged to query.parseDropdownOptions.
 */
class DropdownOptionsListener implements PairHandler {

    final AddressPage owner;
    final AddressPage query;

    DropdownOptionsListener(final AddressPage owner, final AddressPage query) {

        this.owner = owner;
        this.query = query;

    }

    @Override
    public void onPair(Text name, Text value) {

        this.query.parseDropdownOptions(name, value);

    }

}
