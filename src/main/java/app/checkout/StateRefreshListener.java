package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class StateRefreshListener implements WebViewHandler {

	final AddressPage owner;
	final AddressPage query;

	StateRefreshListener(final AddressPage owner, final AddressPage query) {

		this.owner = owner;
		this.query = query;

	}

	/**
	 * Refreshes query state; the container argument is ignored.
	 */
	@Override
	public void onWebView(WebViewContainer dataMap) {

		this.query.refreshState();


	}

}
