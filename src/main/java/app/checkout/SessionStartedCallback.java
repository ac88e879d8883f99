/*
 * On a session result, registers the device token, fetches the user account, marks the
 * AccountManager as logged in and then runs onDone, in that order. The result's success is not
 * checked here, so these steps run for any reply.
 */
package app.checkout;

import app.ui.input.ResultCallback;
import app.ui.controls.ResultProcessor;
import app.ui.input.Task;

class SessionStartedCallback implements ResultCallback {
    @Override
    public void onResult(ResultProcessor sender) {
                target.registerDeviceToken();
                target.fetchUserAccount();
                target.setLoggedIn(true);
                onDone.execute();
            }
    final AccountManager outer;

    final AccountManager target;

    final Task onDone;

    SessionStartedCallback(AccountManager outer, AccountManager target, Task onDone) {
        this.outer = outer;
        this.target = target;
        this.onDone = onDone;
    }

    
}
