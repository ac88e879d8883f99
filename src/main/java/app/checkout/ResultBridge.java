package app.checkout;

import app.ui.input.PageHandler;
import app.ui.controls.PageContainer;

class ResultBridge implements PageHandler {

	final OrderPage owner;
	final OrderPage screen;

	ResultBridge(OrderPage owner, OrderPage screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onPage(PageContainer page) {
		// Hands the returned page to screen's page-loaded handler.
		OrderPage.onPageLoaded(screen, page);
	}


}
