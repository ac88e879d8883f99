/*
 * Receives the answer to the device token registration and hands it to loadUserData, which keeps
 * the returned device row only when the call succeeded.
 */
package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

class DeviceRegisteredCallback implements ResultCallback {
    final AccountManager outer;
    final AccountManager accountManager;

    DeviceRegisteredCallback(AccountManager outer, AccountManager accountManager) {
        this.outer = outer;
        this.accountManager = accountManager;
    }

    @Override
    public void onResult(ResultProcessor result) {
        accountManager.loadUserData(result);
    }
}
