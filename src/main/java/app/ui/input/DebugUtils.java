/*
 * Debugging helpers: capture the current stack, sleep the calling thread, and test for the main
 * thread.
 */
package app.ui.input;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DebugUtils {
    public static Text getStackTrace() {
        // The Throwable is created here, so the trace starts at getStackTrace itself.
        Throwable t = new Throwable();
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return new Text(sw.toString());
    }

    public static void sleepSeconds(float duration) {
        try {
            // The cast drops fractions of a millisecond, so 0.0015 s sleeps 1 ms. An interrupt
            // ends the sleep early and is swallowed.
            Thread.sleep((long)(duration * 1000));
        } catch (InterruptedException e) {
            // Ignore
        }
    }

    public static boolean isOnMainThread() {
        return MainThread.isOnMainThread();
    }
}
