/*
 * Wraps a Task so AsyncTask.execute can run it on a background thread.
 */
package app.ui.input;

/**
 * Adapts a Task for AsyncTask.execute.
 */
final class BackgroundExecuteRunnable implements Runnable {
    final Task task;

    BackgroundExecuteRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
