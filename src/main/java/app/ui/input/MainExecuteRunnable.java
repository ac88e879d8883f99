/*
 * Wraps a Task so Activity.runOnUiThread can run it.
 */
package app.ui.input;

/**
 * Adapts a Task for runOnUiThread.
 */
final class MainExecuteRunnable implements Runnable{
    final Task task;

    MainExecuteRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
