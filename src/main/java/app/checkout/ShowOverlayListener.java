package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Any pair shows the overlay; name and value are ignored.
 */
class ShowOverlayListener implements PairHandler {

	final AddressPage owner;
	final AddressPage query;

	ShowOverlayListener(final AddressPage owner, final AddressPage query) {

		this.owner = owner;
		this.query = query;

	}

	@Override
	public void onPair(Text name, Text value) {

		this.query.showOverlay();

	}

}
