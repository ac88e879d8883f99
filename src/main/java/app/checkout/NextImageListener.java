package app.checkout;

import app.ui.controls.Control;

/**
 * Each time the bound control fires, clearRequest moves on to its next image.
 */
class NextImageListener implements app.ui.input.ActionCallback {

	final OrderPage searchRequest;
	final OrderPage clearRequest;

	NextImageListener(OrderPage searchRequest, OrderPage clearRequest) {
		this.searchRequest = searchRequest;
		this.clearRequest = clearRequest;
	}

	@Override
	public void onAction(Control control) {
		clearRequest.nextImage();
	}


}
