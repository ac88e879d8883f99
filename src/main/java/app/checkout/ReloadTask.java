package app.checkout;

import app.ui.input.Runnable2;

/**
 * Refreshes the target account screen's views each time it runs.
 */
class ReloadTask implements Runnable2 {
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
