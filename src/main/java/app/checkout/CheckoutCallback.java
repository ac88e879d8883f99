package app.checkout;

import app.ui.controls.AppHelper;
import app.ui.controls.ResultProcessor;

final class CheckoutCallback implements app.ui.input.ResultCallback {
	
	@Override
	public void onResult(ResultProcessor result) {
		// Success updates settings, marks the user signed in, starts the app and refreshes state.
		// Failure closes the global app.
		if (result.isSuccess()) {
			MerchantScreens.getSettings().update(true, new NoOpRunnable(this));
			MerchantScreens.getAppState().getSettingsValue().setSignedIn(true);
			MerchantScreens.getAppState().initApp().start();
			MerchantScreens.getAppState().refresh();
		} else {
			AppHelper.getGlobal().close();
		}
	}

}
