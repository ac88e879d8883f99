/*
 * Task whose execute makes the target AccountScreen refresh its views, so that refresh can be run
 * wherever a Task is accepted.
 */
package app.checkout;

import app.ui.input.Task;

class ReloadTask implements Task {
    final AccountScreen outer;
    final AccountScreen target;

    ReloadTask(AccountScreen outer, AccountScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void execute() {
        this.target.refreshViews();
    }
}
