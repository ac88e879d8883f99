/*
 * Pair handler for the address page that forwards every name and value it gets, keeping their
 * order, and adds no logic of its own.
 */
package app.checkout;

import app.ui.input.*;

/**
 * Forwards each name/value pair unchanged to screen.parseSelectOptions.
 */
class SelectOptionsListener implements PairHandler {

    final AddressPage owner;
    final AddressPage screen;

    SelectOptionsListener(final AddressPage owner, final AddressPage screen) {

        this.owner = owner;
        this.screen = screen;

    }

    @Override
    public void onPair(Text name, Text value) {

        // Name goes first and value second, exactly as onPair received them.
        this.screen.parseSelectOptions(name, value);

    }

}
