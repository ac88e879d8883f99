package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, opens the query text as a URL.
 */
class OpenUrlListener implements PageHandler {

	final ContactInfoPage support;
	final Text query;

	OpenUrlListener(final ContactInfoPage support, final Text query) {

		this.support = support;
		this.query = query;

	}

	@Override
	public void onPage(PageContainer container) {

		ServerApi.openUrl(this.query);

	}

}
