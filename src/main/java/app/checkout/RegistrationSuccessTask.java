/*
 * Deferred task that shows the registration success message on the target account screen, using
 * the text captured when the task was created.
 */
package app.checkout;

import app.ui.input.Task;
import app.ui.input.Text;

class RegistrationSuccessTask implements Task {
    final AccountScreen outer;
    final AccountScreen target;
    final Text value;

    RegistrationSuccessTask(AccountScreen outer, AccountScreen target, Text value) {
        super();
        this.outer = outer;
        this.target = target;
        this.value = value;
    }

    @Override
    public void execute() {
        this.target.showRegistrationSuccess(this.value);
    }
}
