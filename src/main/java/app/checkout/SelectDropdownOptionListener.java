package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, selects the dropdown option captured at construction on query.
 */
class SelectDropdownOptionListener implements PageHandler {

	final AddressPage owner;
	final AddressPage query;
	final Text text;

	SelectDropdownOptionListener(final AddressPage owner, final AddressPage query, final Text text) {

		this.owner = owner;
		this.query = query;
		this.text = text;
		
	}

	@Override
	public void onPage(PageContainer pageContainer) {

		this.query.selectDropdownOption(this.text);
		
	}

}
