package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, selects the dropdown option captured at construction on query.
 */
class QueryCancelListener implements PageHandler {

	final AddressPage owner;
	final AddressPage query;
	final Text text;

	QueryCancelListener(final AddressPage owner, final AddressPage query, final Text text) {

		this.owner = owner;
		this.query = query;
		this.text = text;
		
	}

	@Override
	public void onPage(PageContainer pageContainer) {

		this.query.selectDropdownOption(this.text);
		
	}

}
