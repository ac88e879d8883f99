package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.ui.input.PageHandler;
import app.order.address.OrderViewBuilder;
import app.ui.controls.PageContainer;

class TimeSectionListener implements PageHandler {

	final TimeSlotPicker hostA;
	final TimeSlotPicker hostB;

	TimeSectionListener(TimeSlotPicker hostA, TimeSlotPicker hostB) {
		this.hostA = hostA;
		this.hostB = hostB;
	}

	@Override
	public void onPage(PageContainer page) {
		// The cast assumes this callback only ever receives a DirectionalLayout. Any other page
		// type throws ClassCastException.
		DirectionalLayout layout = (DirectionalLayout) page;
		OrderViewBuilder.addTimeSection(hostB.getSelectedSlots(), layout, hostB.getService(), false);
	}


}
