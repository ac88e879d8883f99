package app.checkout;

import app.ui.controls.Control;

class ProgressListener implements app.ui.input.ActionCallback {

	final PromotionItemPage fieldA;
	final PromotionItemPage fieldB;

	ProgressListener(PromotionItemPage fieldA, PromotionItemPage fieldB) {
		this.fieldA = fieldA;
		this.fieldB = fieldB;
	}

	@Override
	public void onAction(Control control) {
		// Adds the promotion on fieldB each time the bound control is actioned.
		fieldB.confirmAdd();
	}


}
