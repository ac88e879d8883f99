/*
 * Runs on the UI thread and from there schedules the task after a delay in milliseconds.
 */
package app.ui.input;

import android.os.Handler;

final class DelayedPost implements Runnable {
    final float delaySeconds;
    final Task task;

    DelayedPost(Task task, float delaySeconds) {
        this.task = task;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        // new Handler() binds to the current thread's Looper, which is why Platform.runAfterDelay
        // posts this object to the UI thread first. The delay is rounded, so 0.25 s gives 250 ms.
        new Handler().postDelayed(
                new DelayedTask(this),
                Math.round(delaySeconds * 1000));
    }
}
