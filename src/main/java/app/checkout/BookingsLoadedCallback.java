package app.checkout;

/**
 * Passes each booking result to the picker's bookings handler.
 */
class BookingsLoadedCallback implements app.ui.input.ResultCallback {

	final TimeSlotPicker screen;

	BookingsLoadedCallback(TimeSlotPicker screen) {
		this.screen = screen;
	}

	@Override
	public void onResult(app.ui.controls.ResultProcessor result) {
		TimeSlotPicker.onBookingsLoaded(screen, result);
	}


}
