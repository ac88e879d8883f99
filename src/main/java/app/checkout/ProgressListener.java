package app.checkout;

import app.ui.controls.Control;

class ProgressListener implements app.ui.input.ActionCallback {

	final PostcodeEntryScreen fieldA;
	final PostcodeEntryScreen fieldB;

	ProgressListener(PostcodeEntryScreen fieldA, PostcodeEntryScreen fieldB) {
		this.fieldA = fieldA;
		this.fieldB = fieldB;
	}

	@Override
	public void onAction(Control control) {
		// Submits the postcode on fieldB each time the bound control is actioned.
		fieldB.onPostcodeSubmit();
	}


}
