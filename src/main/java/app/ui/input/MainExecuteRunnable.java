package app.ui.input;

/**
 * Adapts a Runnable2 for runOnUiThread.
 */
final class MainExecuteRunnable implements Runnable{
    final Runnable2 task;

    MainExecuteRunnable(Runnable2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
