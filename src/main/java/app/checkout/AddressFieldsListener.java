package app.checkout;

import app.ui.input.PageHandler;
import app.ui.controls.PageContainer;

class AddressFieldsListener implements PageHandler {

	final OrderPage owner;
	final OrderPage screen;

	AddressFieldsListener(OrderPage owner, OrderPage screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onPage(PageContainer page) {
		// Hands the address layout to screen, which builds the address fields in it.
		OrderPage.deliverAddressFields(screen, page);
	}


}
