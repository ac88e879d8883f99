package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, selects the dropdown option captured at construction on screen.
 */
class SelectDropdownOptionListener implements PageHandler {

	final AddressPage owner;
	final AddressPage screen;
	final Text text;

	SelectDropdownOptionListener(final AddressPage owner, final AddressPage screen, final Text text) {

		this.owner = owner;
		this.screen = screen;
		this.text = text;
		
	}

	@Override
	public void onPage(PageContainer pageContainer) {

		this.screen.selectDropdownOption(this.text);
		
	}

}
