/*
 * A pair handler that makes screen show its overlay for any name and value; both arguments are
 * ignored.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class ShowOverlayListener implements PairHandler {

	final AddressPage owner;
	final AddressPage screen;

	ShowOverlayListener(final AddressPage owner, final AddressPage screen) {

		this.owner = owner;
		this.screen = screen;

	}

	@Override
	public void onPair(Text name, Text value) {

		this.screen.showOverlay();

	}

}
