/*
 * Adapts ActionCallback to OrderPage.loadPromotions, so a tapped control triggers a reload on the
 * captured screen; which control fired does not matter.
 */
package app.checkout;

import app.ui.controls.Control;

class LoadPromotionsListener implements app.ui.input.ActionCallback {

	final OrderPage owner;
	final OrderPage screen;

	LoadPromotionsListener(OrderPage owner, OrderPage screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onAction(Control control) {
		// Each action reloads the promotions of screen.
		screen.loadPromotions();
	}


}
