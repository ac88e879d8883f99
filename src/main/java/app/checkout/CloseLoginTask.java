/*
 * Task that, when executed, closes the login screen held by its LoginCallback owner.
 */
package app.checkout;

import app.ui.input.Task;

class CloseLoginTask implements Task {
    final LoginCallback owner;

    CloseLoginTask(LoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.loginScreen.closePage();
    }
}
