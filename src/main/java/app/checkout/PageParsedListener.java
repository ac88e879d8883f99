/*
 * The name and value keep their order and are not inspected here, so any filtering of pairs is
 * left to the screen kept at construction.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Passes each parsed name/value pair to screen.onPageParsed.
 */
class PageParsedListener implements PairHandler {

    final AddressPage owner;
    final AddressPage screen;

    PageParsedListener(final AddressPage owner, final AddressPage screen) {

        this.owner = owner;
        this.screen = screen;

    }

    @Override
    public void onPair(Text name, Text value) {

        this.screen.onPageParsed(name, value);

    }

}
