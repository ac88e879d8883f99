package app.checkout;

import app.ui.controls.Control;

/**
 * Reloads the location screen each time the bound control is actioned.
 */
final class LocationRefreshListener implements app.ui.input.ActionCallback {

	final LocationScreen locationScreen;

	LocationRefreshListener(LocationScreen locationScreen) {
		this.locationScreen = locationScreen;
	}

	@Override
	public void onAction(Control control) {
		locationScreen.refresh();
	}


}
