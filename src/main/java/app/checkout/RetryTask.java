package app.checkout;

import app.ui.input.Runnable2;

/**
 * Deferred task that closes the login screen held by the callback.
 */
class RetryTask implements Runnable2 {
    final LoginCallback owner;

    RetryTask(LoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.loginScreen.closePage();
    }
}
