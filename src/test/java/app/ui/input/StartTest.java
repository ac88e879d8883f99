/*
 * Starts the app through AppHarness with a main Intent carrying view "1", and expects the merchant
 * names from the server to appear on screen.
 */
package app.ui.input;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app starts from its launcher Activity against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class StartTest {
    private AppHarness app;

    /**
     * app is assigned only inside the test, so this relies on the test having started the harness.
     */
    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void launchOpensTheMerchantListOfTheAppWithItsMerchantsFromTheServer() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("view", "1");
        app = new AppHarness().start(intent);
        // Waits for the first merchant name; if it never appears, the failure message lists the
        // texts on screen.
        assertTrue(app.texts().toString(), app.waitForText("Greenleaf Cafe"));
        assertTrue(app.shows("Orbit"));
        assertTrue(app.shows("Rosa Hair Studio"));
    }
}
