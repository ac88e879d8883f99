package app.checkout;

import app.ui.input.PageHandler;
import app.ui.controls.PageContainer;

class ReloadListener implements PageHandler {

	final OrderSummaryPage targetScreen;
	final OrderSummaryPage reloadScreen;

	ReloadListener(OrderSummaryPage targetScreen, OrderSummaryPage reloadScreen) {
		this.targetScreen = targetScreen;
		this.reloadScreen = reloadScreen;
	}

	@Override
	public void onPage(PageContainer page) {
		// Reloads reloadScreen's data whenever a page returns, whichever page it is.
		reloadScreen.loadData();
	}


}
