/*
 * Web view handler for the address page: each web view event makes the page refresh its state,
 * whatever the container reports.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class StateRefreshListener implements WebViewHandler {

	final AddressPage owner;
	final AddressPage screen;

	StateRefreshListener(final AddressPage owner, final AddressPage screen) {

		this.owner = owner;
		this.screen = screen;

	}

	/**
	 * Refreshes screen state; the container argument is ignored.
	 */
	@Override
	public void onWebView(WebViewContainer container) {

		this.screen.refreshState();


	}

}
