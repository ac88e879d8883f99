package app.checkout;

import app.ui.input.PageHandler;
import app.ui.controls.PageContainer;

class ResultBridge implements PageHandler {

	final OrderPage bridgeRequestA;
	final OrderPage bridgeRequestB;

	ResultBridge(OrderPage bridgeRequestA, OrderPage bridgeRequestB) {
		this.bridgeRequestA = bridgeRequestA;
		this.bridgeRequestB = bridgeRequestB;
	}

	@Override
	public void onPage(PageContainer page) {
		// Hands the returned page to bridgeRequestB's page-loaded handler.
		OrderPage.onPageLoaded(bridgeRequestB, page);
	}


}
