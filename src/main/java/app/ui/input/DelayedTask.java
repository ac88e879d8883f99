/*
 * Runs the task of its DelayedPost once the Handler delay has passed.
 */
package app.ui.input;

class DelayedTask implements Runnable {
    final DelayedPost delayed;

    DelayedTask(DelayedPost delayed) {
        this.delayed = delayed;
    }

    @Override
    public void run() {
        this.delayed.task.execute();
    }
}
