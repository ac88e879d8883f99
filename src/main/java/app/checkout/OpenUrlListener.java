package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, opens the captured URL.
 */
class OpenUrlListener implements PageHandler {

	final ContactInfoPage page;
	final Text url;

	OpenUrlListener(final ContactInfoPage page, final Text url) {

		this.page = page;
		this.url = url;

	}

	@Override
	public void onPage(PageContainer container) {

		ServerApi.openUrl(this.url);

	}

}
