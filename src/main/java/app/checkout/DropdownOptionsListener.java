/*
 * Pair handler for AddressPage that hands each pair to screen, which parses it as dropdown
 * options.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Forwards each name/value pair unchanged to screen.parseDropdownOptions.
 */
class DropdownOptionsListener implements PairHandler {

    final AddressPage owner;
    final AddressPage screen;

    /**
     * Both arguments are stored as given; only screen receives the pairs, with name still ahead of
     * value.
     */
    DropdownOptionsListener(final AddressPage owner, final AddressPage screen) {

        this.owner = owner;
        this.screen = screen;

    }

    @Override
    public void onPair(Text name, Text value) {

        this.screen.parseDropdownOptions(name, value);

    }

}
