package app.checkout;

/**
 * Passes each booking result to the owner of the picker, not to the picker itself.
 */
class ResultForwarder implements app.ui.input.ResultCallback {

	final TimeSlotPicker screen;

	ResultForwarder(TimeSlotPicker screen) {
		this.screen = screen;
	}

	@Override
	public void onResult(app.ui.controls.ResultProcessor result) {
		TimeSlotPicker.onBookingsLoaded(screen.owner, result);
	}


}
