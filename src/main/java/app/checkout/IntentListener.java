package app.checkout;

import app.order.address.OrderViewBuilder;
import app.ui.controls.LayoutContainer2;
import app.ui.controls.PageContainer;

class IntentListener implements app.ui.input.PageCallback {

	final TimeSlotPicker hostA;
	final TimeSlotPicker hostB;

	IntentListener(TimeSlotPicker hostA, TimeSlotPicker hostB) {
		this.hostA = hostA;
		this.hostB = hostB;
	}

	@Override
	public void onPage(PageContainer page) {
		// The cast assumes this callback only ever receives a LayoutContainer2. Any other page
		// type throws ClassCastException.
		LayoutContainer2 layout = (LayoutContainer2) page;
		OrderViewBuilder.addTimeSection(hostB.initLayout(), layout, hostB.getService(), false);
	}


}
