package app.checkout;

import app.ui.controls.PageContainer;

class ResultBridge implements app.ui.input.PageCallback {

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
