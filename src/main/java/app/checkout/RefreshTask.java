/*
 * Task whose execute calls updateLayout on the target AppScreen; nothing else is read.
 */
package app.checkout;

import app.ui.input.Task;

class RefreshTask implements Task {
    final AppScreen outer;
    final AppScreen target;

    RefreshTask(AppScreen outer, AppScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void execute() {
        this.target.updateLayout();
    }
}
