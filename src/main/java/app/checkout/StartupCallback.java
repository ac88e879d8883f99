package app.checkout;

import app.ui.controls.AppHelper;
import app.ui.controls.ResultProcessor;
import app.ui.input.MathUtil;

final class StartupCallback implements app.ui.input.ResultCallback {
	
	@Override
	public void onResult(ResultProcessor result) {
		// Success logs in silently with the stored credentials, marks the app online, starts the
		// app and refreshes state. Failure closes the app.
		if (result.isSuccess()) {
			MerchantScreens.getSettings().login(true, new NoOpRunnable(this));
			AppHelper.getGlobal().setOnline(true);
			MerchantScreens.getAppState().getAccountManager().start();
			MerchantScreens.getAppState().refreshView();
		} else {
			MathUtil.exit(0);
		}
	}

}
