package app.checkout;

import app.ui.input.ResultCallback;
import app.ui.controls.ResultProcessor;
import app.ui.input.Runnable2;

/**
 * Does not inspect the result: it registers the device token, fetches the account, transitions,
 * and runs onDone last.
 */
class CompletionListener implements ResultCallback {
    @Override
    public void onResult(ResultProcessor sender) {
                target.registerDeviceToken();
                target.fetchUserAccount();
                target.setLoggingIn(true);
                onDone.execute();
            }
    final AccountManager outer;

    final AccountManager target;

    final Runnable2 onDone;

    CompletionListener(AccountManager outer, AccountManager target, Runnable2 onDone) {
        this.outer = outer;
        this.target = target;
        this.onDone = onDone;
    }

    
}
