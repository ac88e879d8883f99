package app.checkout;

import app.ui.controls.Control;

/**
 * Each time the bound control fires, screen moves on to its next image.
 */
class NextImageListener implements app.ui.input.ActionCallback {

	final OrderPage owner;
	final OrderPage screen;

	NextImageListener(OrderPage owner, OrderPage screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onAction(Control control) {
		screen.nextImage();
	}


}
