package app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the server stand-in and the app as its host does, waits for
 * the first screen, prints its texts and writes a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class StartApp {
    @Test
    public void run() throws Exception {
        AppHarness app = new AppHarness().start();
        try {
            app.waitFor(() -> app.texts().size() > 3, 20000);
            app.settle();
            System.out.println("=== On screen ===");
            for (String text : app.texts()) {
                System.out.println(text);
            }
            System.out.println("=== Picture: " + app.screenshot("start-screen.png").getPath());
        } finally {
            app.stop();
        }
    }
}
