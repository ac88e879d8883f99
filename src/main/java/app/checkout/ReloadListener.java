package app.checkout;

import app.ui.input.PageHandler;
import app.ui.controls.PageContainer;

class ReloadListener implements PageHandler {

	final OrderSummaryPage owner;
	final OrderSummaryPage screen;

	ReloadListener(OrderSummaryPage owner, OrderSummaryPage screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onPage(PageContainer page) {
		// Reloads screen's data whenever a page returns, whichever page it is.
		screen.loadData();
	}


}
