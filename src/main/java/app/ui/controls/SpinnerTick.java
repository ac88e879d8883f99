/*
 * Scheduled task that runs one SpinnerOverlay tick; the tick itself decides whether to schedule
 * another.
 */
package app.ui.controls;

import app.ui.input.Task;

class SpinnerTick implements Task {
    final SpinnerOverlay outer;
    final SpinnerOverlay target;


    SpinnerTick(final SpinnerOverlay outer, final SpinnerOverlay target) {
        this.outer = outer;
        this.target = target;
    }


    @Override
    public void execute() {
        target.tick();
    }


}
