package app.ui.input;

/**
 * Adapts a Runnable2 for AsyncTask.execute.
 */
final class BackgroundExecuteRunnable implements Runnable {
    final Runnable2 task;

    BackgroundExecuteRunnable(Runnable2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
