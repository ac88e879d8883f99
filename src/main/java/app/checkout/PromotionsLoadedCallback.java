package app.checkout;

import app.ui.controls.ResultProcessor;

class PromotionsLoadedCallback implements app.ui.input.ResultCallback {

	final OrderSummaryPage owner;
	final OrderSummaryPage screen;

	PromotionsLoadedCallback(OrderSummaryPage owner, OrderSummaryPage screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onResult(ResultProcessor result) {
		// On success the promotions are indexed before the layout is rebuilt, so the new layout
		// shows them. On failure only the table is rebuilt.
		if (result.isSuccess()) {
			screen.indexPromotions(result.getSentEntities());
			screen.buildOrderTable();
		} else {
			screen.showRetrySection();
		}
	}


}
