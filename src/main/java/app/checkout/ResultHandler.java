package app.checkout;

import app.ui.controls.ResultProcessor;

class ResultHandler implements app.ui.input.ResultCallback {

	final OrderSummaryPage nextScreen;
	final OrderSummaryPage currentScreen;

	ResultHandler(OrderSummaryPage nextScreen, OrderSummaryPage currentScreen) {
		this.nextScreen = nextScreen;
		this.currentScreen = currentScreen;
	}

	@Override
	public void onResult(ResultProcessor result) {
		// On success the promotions are indexed before the layout is rebuilt, so the new layout
		// shows them. On failure only the table is rebuilt.
		if (result.isSuccess()) {
			currentScreen.indexPromotions(result.getSentEntities());
			currentScreen.buildOrderTable();
		} else {
			currentScreen.initTable();
		}
	}


}
