package app.checkout;

import app.ui.controls.Control;

class RefreshHandler implements app.ui.input.ActionCallback {

	final OrderPage requestB;
	final OrderPage requestA;

	RefreshHandler(OrderPage requestB, OrderPage requestA) {
		this.requestB = requestB;
		this.requestA = requestA;
	}

	@Override
	public void onAction(Control control) {
		// Each action reloads the promotions of requestA.
		requestA.loadPromotions();
	}


}
