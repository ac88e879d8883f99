package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class ReloadListener3 implements ZaHandler {

	final AddressPage owner;
	final AddressPage query;

	ReloadListener3(final AddressPage owner, final AddressPage query) {

		this.owner = owner;
		this.query = query;

	}

	/**
	 * Refreshes query state; the container argument is ignored.
	 */
	@Override
	public void onZa(WebViewContainer dataMap) {

		this.query.refreshState();


	}

}
