package app.checkout;

import app.ui.controls.Control;

class ConfirmPromotionListener implements app.ui.input.ActionCallback {

	final PromotionItemPage owner;
	final PromotionItemPage screen;

	ConfirmPromotionListener(PromotionItemPage owner, PromotionItemPage screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onAction(Control control) {
		// Adds the promotion on screen each time the bound control is actioned.
		screen.confirmAdd();
	}


}
