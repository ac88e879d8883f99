/*
 * Checks whether the calling thread is the thread of the main Looper.
 */
package app.ui.input;

import android.os.Looper;

public class MainThread {
    public static boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
