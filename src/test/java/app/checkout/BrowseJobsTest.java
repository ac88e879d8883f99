/*
 * Robolectric UI tests that drive the app through AppHarness in a 400x760 dp window. The app is
 * started in start() and stopped in stop() for every test, so tests share no app state. The job
 * tests walk through search, a marketplace's merchant list, a merchant page, the two contact
 * pages, About and the side menu. The rule tests check search length, recent searches, opening
 * hours, distance, de-duplication and description cutting. The hours and distance tests edit a
 * copy of StubServer.sampleData() and call restartWith() before using the screens.
 */
package app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.AppHarness;
import app.ui.controls.AppHelper;
import app.ui.controls.Container;
import app.ui.input.Point2D;
import app.ui.input.Text;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Finding a business and looking at it: search (J1), a marketplace's merchants (J2), a merchant's
 * pages (J3), contacting the merchant (J4) or the app's operator (J5), About (J19) and the side
 * menu, run against the server stand-in; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class BrowseJobsTest {
    /**
     * Replaced by a new harness before each test; every helper reads it, so helpers are only valid
     * between start() and stop().
     */
    AppHarness app;

    @Before
    public void start() {
        app = new AppHarness().start();
        // The wait's result is not asserted, so a slow start shows up as a failure in the test's
        // own first assertion.
        app.waitFor(() -> app.shows("Welcome"), 20000);
    }

    @After
    public void stop() {
        app.stop();
    }

    // --- helpers -------------------------------------------------------------------------------

    boolean onTop(Class<?> type) {
        try {
            // Any exception from stackTop becomes an AssertionError, so a waitFor condition that
            // calls onTop fails the test instead of returning false.
            return type.isInstance(app.stackTop());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Draws a frame, lets the screen settle and draws again: scroll animations (page and gallery paging) advance only when drawn. */
    void drawSettled() {
        app.frame();
        app.settle();
        app.frame();
    }

    /** A finger drag across the window (pixels), then drawSettled(): the paging advances only when drawn. */
    void swipe(float x1, float y1, float x2, float y2) {
        app.swipe(x1, y1, x2, y2);
        drawSettled();
    }

    /** The address of the next activity the app started (tel:, mailto:, web), or "none". */
    String started() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call reads
        // only the launch after the previous call; a tel: tap reads e.g.
        // "android.intent.action.VIEW tel:01174960303".
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        return intent == null ? "none" : intent.getAction() + " " + intent.getData();
    }

    void openMerchant(String term, String name) {
        app.search(term);
        assertTrue(app.texts().toString(), app.waitForText(name));
        app.tap(name);
        // Both conditions must hold within 15000 ms: the order page on top and its "View Services"
        // text drawn.
        assertTrue(app.waitFor(() -> onTop(OrderPage.class) && app.shows("View Services"), 15000));
    }

    // --- jobs ----------------------------------------------------------------------------------

    @Test
    public void j1FindABusinessListsMarketsAndMerchantsKeepsRecentSearchesAndOpensThem() throws Exception {
        app.search("Harbour");
        assertTrue(app.texts().toString(), app.waitForText("Harbour Street Market"));
        assertTrue(app.shows("Marketplace") && app.shows("3 merchants"));
        app.search("Rosa");
        assertTrue(app.waitForText("Rosa Hair Studio"));
        // Either state is accepted because open or closed depends on the clock when the test runs.
        assertTrue(app.texts().toString(), app.shows("Merchant") && app.shows("Bristol") && (app.shows("Open") || app.shows("Closed")));
        app.search("Hairdresser");
        assertTrue(app.waitForText("No results found for your search."));

        // Opening a merchant from a search is what the later "Recent Searches" check expects to
        // find listed.
        openMerchant("Rosa", "Rosa Hair Studio");
        app.back();
        assertTrue(onTop(HomeScreen.class));
        // An empty search returns to the home screen, which lists the recent searches.
        app.search("");
        assertTrue(app.texts().toString(), app.waitForText("Recent Searches"));
        app.tap("Rosa");
        assertTrue(app.waitForText("Rosa Hair Studio"));

        // Singular "1 merchant" is expected here, against "3 merchants" for Harbour.
        app.search("Old Mill");
        assertTrue(app.waitForText("1 merchant"));
        app.tap("Old Mill Bakery");
        assertTrue(app.waitFor(() -> onTop(OrderPage.class) && app.shows("Bread and pastries baked every morning."), 15000));
        app.back();
        app.search("Harbour");
        app.waitForText("Harbour Street Market");
        app.tap("Harbour Street Market");
        assertTrue(app.waitFor(() -> onTop(MerchantListScreen.class) && app.shows("Nimble Bike Repairs"), 15000));
        app.screenshot("t1-j1-market.png");
    }

    @Test
    public void j2MarketplaceListsItsMerchantsWithTodaysHoursFiltersByVenueTypeAndOpensOne() throws Exception {
        app.search("Harbour");
        app.waitForText("Harbour Street Market");
        app.tap("Harbour Street Market");
        assertTrue(app.waitFor(() -> onTop(MerchantListScreen.class) && app.shows("Rosa Hair Studio"), 15000));
        assertTrue(app.texts().toString(), app.shows("Greenleaf Cafe") && app.shows("Nimble Bike Repairs"));
        // The row reads the weekday and that day's hours, e.g. on a Saturday "Saturday
        // 08:30-17:00".
        assertTrue(app.texts().toString(), app.shows(today() + " " + greenleafHours()));
        app.tap("All Categories");
        app.tap("Cafe");
        assertTrue(app.waitFor(() -> !app.shows("Rosa Hair Studio"), 10000));
        assertTrue(app.shows("Greenleaf Cafe"));
        // The current category is tapped again before the next is chosen; the test relies on that
        // second tap releasing it.
        app.tap("Cafe");
        app.tap("Bakery");
        assertTrue(app.texts().toString(), app.waitForText("No merchants found"));
        app.tap("Bakery");
        app.tap("Hair & Beauty");
        assertTrue(app.waitForText("Rosa Hair Studio"));
        app.tap("Rosa Hair Studio");
        assertTrue(app.waitFor(() -> onTop(OrderPage.class) && app.shows("12 Harbour Street"), 15000));
    }

    @Test
    public void j3MerchantShowsProfileHoursAddressGalleryServicesAndPromotionsOrSaysItIsUnavailable() throws Exception {
        openMerchant("Rosa", "Rosa Hair Studio");
        for (String text : new String[] {"Cuts, colour and styling by appointment.", "12 Harbour Street", "BS1 4AB",
                "Monday 09:00-18:00", "Saturday 09:00-16:00", "Sunday closed"}) {
            assertTrue(text + " in " + app.texts(), app.shows(text));
        }
        // The gallery is looked up by its name, IMAGE_TABLE, and must start unscrolled at offset
        // 0.
        Container gallery = (Container) app.stackTop().getContainer(new Text("IMAGE_TABLE"));
        assertEquals(0f, gallery.getScrollOffset(), 0f);
        // The gallery's origin is converted into root-layer coordinates, which are multiplied by
        // density below to give window pixels. With density 2 and origin x 0, the drag runs from
        // pixel 600 to 40 at 60 dp below the gallery's top.
        Point2D at = gallery.getLayer().convertPoint(new Point2D(0, 0),
                AppHelper.getGlobal().getRootLayer());
        float d = app.density();
        float y = (at.y + 60) * d;
        swipe((at.x + 300) * d, y, (at.x + 20) * d, y);
        app.screenshot("t1-j3-gallery-next.png");
        // An offset above 100 shows the gallery paged forward; the reverse drag must bring it back
        // to exactly 0.
        assertTrue(gallery.getScrollOffset() > 100f);
        swipe((at.x + 20) * d, y, (at.x + 300) * d, y);
        assertEquals(0f, gallery.getScrollOffset(), 0f);

        app.tap("View Services");
        drawSettled();
        app.screenshot("t1-j3-services.png");
        for (String text : new String[] {"Promotions", "Gift Card 25", "Cut & Blow Dry", "Full Colour"}) {
            assertTrue(text + " in " + app.texts(), app.shows(text));
        }
        // Two Backs leave the services page and then the merchant page, returning to the home
        // screen.
        app.back();
        drawSettled();
        app.back();
        assertTrue(onTop(HomeScreen.class));
        // A merchant that no longer takes orders, as "order again" from a past order opens it.
        OrderPage gone = new OrderPage();
        gone.setAppRecord(MerchantScreens.getAppState().getRequest());
        gone.setLocationFilter(new Text("99"));
        MerchantScreens.getAppState().showView(gone);
        assertTrue(app.texts().toString(), app.waitForText("Unfortunately the merchant is currently unavailable."));
    }

    @Test
    public void j4ContactTheMerchantOpensPhoneMailWebsiteAndFacebook() throws Exception {
        openMerchant("Greenleaf", "Greenleaf Cafe");
        app.tap("Contact");
        assertTrue(app.waitFor(() -> onTop(ContactPage.class) || app.shows("0117 496 0303"), 10000));
        app.tap("0117 496 0303");
        // The number's spaces are dropped in the tel: address.
        assertEquals("android.intent.action.VIEW tel:01174960303", started());
        app.tap("hello@greenleaf.example");
        // Only the prefix is compared; the @ is percent-encoded as %40 in the mailto: address.
        assertTrue(started().startsWith("android.intent.action.VIEW mailto:hello%40greenleaf.example"));
        app.tap("https://greenleaf.example");
        assertEquals("android.intent.action.VIEW https://greenleaf.example", started());
        app.tap("https://social.example/greenleaf");
        assertEquals("android.intent.action.VIEW https://social.example/greenleaf", started());
        app.back();
        // Back from the merchant's contact page returns to its order page, where the e-mail is no
        // longer drawn.
        assertTrue(app.waitFor(() -> onTop(OrderPage.class) && !app.shows("hello@greenleaf.example"), 10000));
    }

    @Test
    public void j5ContactTheOperatorFromTheMenuOpensPhoneMailAndWebsite() throws Exception {
        app.menu("Contact");
        // The menu's Contact entry opens the app operator's page, not a merchant's, with its own
        // number.
        assertTrue(app.waitFor(() -> onTop(ContactInfoPage.class) && app.shows("0117 496 0000"), 10000));
        app.tap("0117 496 0000");
        assertEquals("android.intent.action.VIEW tel:01174960000", started());
        app.tap("hello@orbit.example");
        assertTrue(started().startsWith("android.intent.action.VIEW mailto:hello%40orbit.example"));
        app.tap("https://www.orbit.example");
        assertEquals("android.intent.action.VIEW https://www.orbit.example", started());
        app.back();
        assertTrue(onTop(HomeScreen.class));
        // Reopening checks that the page can be shown a second time after Back.
        app.menu("Contact");
        assertTrue(app.waitFor(() -> onTop(ContactInfoPage.class) && app.shows("hello@orbit.example"), 10000));
    }

    @Test
    public void j19AboutShowsTheAppsTextAndWebsiteAndThePoweredByLink() throws Exception {
        app.menu("About");
        assertTrue(app.waitFor(() -> onTop(AboutScreen.class) && app.shows("Order and book from independent businesses near you."), 10000));
        app.tap("https://www.orbit.example");
        assertEquals("android.intent.action.VIEW https://www.orbit.example", started());
        app.tap("Powered by");
        assertEquals("android.intent.action.VIEW https://www.vendor.example", started());
        app.back();
        assertTrue(onTop(HomeScreen.class));
        // After Back, the About text's link must be gone from the home screen.
        assertFalse(app.shows("Powered by"));
    }

    @Test
    public void menuOpensAndClosesAndEachEntryOpensItsScreenAndBackReturns() throws Exception {
        // menu() with no entry toggles the menu; the second call below must close it, so "Orders"
        // disappears.
        app.menu();
        for (String entry : new String[] {"Home", "Orders", "Account", "Contact", "About"}) {
            assertTrue(entry + " in " + app.texts(), app.shows(entry));
        }
        app.menu();
        assertFalse(app.texts().toString(), app.shows("Orders"));
        app.menu("Orders");
        assertTrue(app.waitFor(() -> onTop(OrdersPage.class) && app.shows("You need to login to view orders"), 10000));
        // "About" missing shows that choosing an entry also closed the menu.
        assertFalse(app.shows("About"));
        app.back();
        assertTrue(onTop(HomeScreen.class));
        app.menu("Account");
        assertTrue(app.waitFor(() -> onTop(AccountScreen.class) && app.shows("You need to login to view account details"), 10000));
        // From Account, choosing Home returns to the home screen directly, without Back.
        app.menu("Home");
        assertTrue(app.waitFor(() -> onTop(HomeScreen.class) && !app.shows("You need to login to view account details"), 10000));
    }

    // --- rules ---------------------------------------------------------------------------------

    @Test
    public void searchNeedsThreeCharactersIgnoresSurroundingSpacesAndCancelEmptiesIt() throws Exception {
        // Two characters give the no-results message, not the Rosa match.
        app.search("Ro");
        assertTrue(app.texts().toString(), app.waitForText("No results found for your search."));
        // Trimmed to "Ros", three characters, which matches.
        app.search("  Ros  ");
        assertTrue(app.texts().toString(), app.waitForText("Rosa Hair Studio"));
        // A search of only spaces counts as empty and returns to Welcome.
        app.search("   ");
        assertTrue(app.waitFor(() -> app.shows("Welcome") && !app.shows("Rosa Hair Studio"), 10000));
        app.search("Nimble");
        assertTrue(app.waitForText("Nimble Bike Repairs"));
        // Taps near the right end of the search bar, 389 dp across and 62 dp down, converted to
        // pixels. Afterwards the field itself must be empty, not just the results hidden.
        app.tapAt(389 * app.density(), 62 * app.density());
        assertTrue(app.texts().toString(), app.waitFor(() -> app.shows("Welcome") && !app.shows("Nimble Bike Repairs"), 10000));
        assertEquals("", app.fields().get(0).getText().toString());
    }

    @Test
    public void aSearchClearedBeforeItsRepliesCameIsNotDrawn() throws Exception {
        // Two searches are sent back to back without waiting, so any replies to "Nimble" can only
        // arrive after the field was cleared.
        EditText field = app.fields().get(0);
        field.requestFocus();
        field.setText("Nimble");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        field.requestFocus();
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(app.texts().toString(), app.waitFor(() -> app.shows("Welcome"), 10000));
        // settle() lets pending work finish before checking that the late results were not drawn.
        app.settle();
        assertFalse(app.texts().toString(), app.shows("Nimble Bike Repairs"));
    }

    @Test
    public void merchantsOfAMatchedMarketAreNotListedAgainAndTheCountIsPluralised() throws Exception {
        app.search("Old Mill");
        assertTrue(app.waitForText("Old Mill Bakery"));
        // Checks the singular form and that no plural "1 merchants" is shown.
        assertTrue(app.texts().toString(), app.shows("1 merchant") && !app.shows("1 merchants"));
        assertFalse(app.texts().toString(), app.shows("Merchants"));
        // The market's only merchant is listed once and no separate "Merchants" section repeats
        // it.
        assertEquals(1, app.texts().stream().filter("Old Mill Bakery"::equals).count());
        app.search("Bakery");
        assertTrue(app.waitForText("Old Mill Bakery"));
        assertFalse(app.texts().toString(), app.shows("Merchants"));
    }

    @Test
    public void recentSearchesAreKeptOnceEachAndCanBeRemoved() throws Exception {
        // Rosa is visited twice, so its term is recorded twice but must be listed once.
        for (String[] visit : new String[][] {{"Rosa", "Rosa Hair Studio"}, {"Nimble", "Nimble Bike Repairs"}, {"Rosa", "Rosa Hair Studio"}}) {
            openMerchant(visit[0], visit[1]);
            app.back();
        }
        app.search("");
        assertTrue(app.waitForText("Recent Searches"));
        assertEquals(app.texts().toString(), 1, app.texts().stream().filter("Rosa"::equals).count());
        assertTrue(app.shows("Nimble"));
        int[] at = new int[2];
        app.find("Rosa").getLocationInWindow(at);
        app.screenshot("t1-recent.png");
        // The tap is 380 dp across, near the row's right end, and at the row's vertical middle in
        // window pixels. Afterwards Rosa's entry must be gone while Nimble stays.
        app.tapAt(380 * app.density(), at[1] + app.find("Rosa").getHeight() / 2f);
        assertTrue(app.texts().toString(), app.waitFor(() -> !app.shows("Rosa") && app.shows("Nimble"), 10000));
    }

    @Test
    public void contactListsOnlyTheDetailsTheMerchantHas() throws Exception {
        openMerchant("Nimble", "Nimble Bike Repairs");
        app.tap("Contact");
        assertTrue(app.waitForText("shop@nimblebikes.example"));
        assertTrue(app.shows("0117 496 0505"));
        // No text starting with "http" means no website or social link row is listed for this
        // merchant.
        assertFalse(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith("http")));
    }

    @Test
    public void openOrClosedAndTodaysHoursFollowTheOpeningHoursOfToday() throws Exception {
        // Minutes since midnight, e.g. 14:30 gives 870.
        int now = java.time.LocalTime.now().getHour() * 60 + java.time.LocalTime.now().getMinute();
        // The day's three-letter prefix, e.g. "MON", forms the column names MON_OPEN and
        // MON_CLOSE.
        String day = today().substring(0, 3).toUpperCase();
        // Rows are for location ids 1 to 4. With now = 870: id 1 opens 13:30 to 15:30 (open), id 2
        // opens 12:30 to 13:30 (closed, since now is past noon), id 3 opens and closes at 10:00,
        // and id 4 opens 13:30 to 00:00. The clamps keep times inside 00:00..23:59, and id 4 never
        // opens at 00:00.
        String[][] hours = {
            {"1", time(Math.max(0, now - 60)), time(Math.min(1439, now + 60))},            // open now
            {"2", time(now < 720 ? now + 60 : now - 120), time(now < 720 ? now + 120 : now - 60)}, // not yet or no longer
            {"3", "10:00:00", "10:00:00"},                                               // closed all day
            {"4", time(Math.max(1, now - 60)), "00:00:00"}};                             // open past midnight
        JSONObject data = StubServer.sampleData();
        // Adds a host row to the data; the test then expects Old Mill Bakery in the Harbour Street
        // Market list.
        AppHarness.rows(data, "WTD_APP_HOST").put(new JSONObject().put("APP_HOST_ID", "9").put("APP_ID", "2").put("HOST_ID", "4"));
        for (String[] h : hours) {
            // row() returns the row inside data, so put changes the data passed to restartWith.
            AppHarness.row(data, "WTD_LOCATION", "LOCATION_ID", h[0]).put(day + "_OPEN", h[1]).put(day + "_CLOSE", h[2]);
        }
        restartWith(data);
        app.search("Harbour");
        app.waitForText("Harbour Street Market");
        app.tap("Harbour Street Market");
        assertTrue(app.waitFor(() -> app.shows("Old Mill Bakery") && app.shows("Rosa Hair Studio"), 15000));
        String[] names = {"Rosa Hair Studio", "Greenleaf Cafe", "Nimble Bike Repairs", "Old Mill Bakery"};
        String[] states = {"Open", "Closed", "Closed", "Open"};
        for (int i = 0; i < names.length; i++) {
            java.util.List<String> texts = app.texts();
            // The state and hours are the two texts after the name's last occurrence on screen.
            int at = texts.lastIndexOf(names[i]);
            // Location 3's equal open and close times are shown as "closed"; for the others, e.g.
            // Rosa at 870, it expects "Open Monday 13:30-15:30".
            String hoursText = today() + " " + (i == 2 ? "closed" : hours[i][1].substring(0, 5) + "-" + hours[i][2].substring(0, 5));
            assertEquals(texts.toString(), states[i] + " " + hoursText, texts.get(at + 1) + " " + texts.get(at + 2));
        }
    }

    @Test
    public void distanceIsShownInMilesFromTheDeviceOrElseTheTown() throws Exception {
        JSONObject data = StubServer.sampleData();
        // 0.4 / 3958.8 is 0.4 miles as radians on an Earth radius in miles, turned into degrees.
        // Location 1 is set 0.4 miles north of (51, -2) and location 3 is set 3.47 miles north.
        AppHarness.row(data, "WTD_LOCATION", "LOCATION_ID", "1").put("LATITUDE", String.valueOf(51 + Math.toDegrees(0.4 / 3958.8))).put("LONGITUDE", "-2");
        AppHarness.row(data, "WTD_LOCATION", "LOCATION_ID", "3").put("LATITUDE", String.valueOf(51 + Math.toDegrees(3.47 / 3958.8))).put("LONGITUDE", "-2");
        restartWith(data);
        app.search("air");
        assertTrue(app.waitForText("Nimble Bike Repairs"));
        // Before any GPS fix, both rows show the town, Bristol, in place of a distance.
        assertEquals(app.texts().toString(), 2, app.texts().stream().filter("Bristol"::equals).count());
        fix(51, -2);
        assertTrue(app.texts().toString(), app.waitFor(() -> app.shows("< 1 mi") && app.shows("3.4 mi"), 15000));
        // The device moves 9.03 miles south, so location 3 becomes 3.47 + 9.03 = 12.5 miles away,
        // expected as "12 mi" without a decimal.
        fix(51 - Math.toDegrees(9.03 / 3958.8), -2);
        // Searching again redraws the list with distances from the new fix.
        app.search("Nimble");
        assertTrue(app.texts().toString(), app.waitFor(() -> app.shows("12 mi") && !app.shows("3.4 mi"), 15000));
    }

    @Test
    public void longDescriptionsAreCutAt200CharactersOnOneLine() {
        String line = "Fresh bread daily. ";
        StringBuilder longText = new StringBuilder();
        // Each repeat adds 19 characters: 12 repeats give 228, so 13 are needed, making 247.
        while (longText.length() < 230) {
            longText.append(line);
        }
        String cut = MerchantScreens.truncateText(new Text(longText.toString())).getValue();
        // Exactly the first 200 characters are kept, followed by "...".
        assertEquals(longText.substring(0, 200) + "...", cut);
        // Short text is not cut, but its newline becomes a space so it fits on one line.
        assertEquals("Open late\non Fridays".replace("\n", " "), MerchantScreens.truncateText(new Text("Open late\non Fridays")).getValue());
    }

    /** Restarts the app, with the location permission granted, against the given copy of the stand-in's data. */
    void restartWith(JSONObject data) {
        // The permission is granted before the restart so the restarted app can read GPS fixes.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        app.restart(data);
    }

    static String time(int minutes) {
        // Minutes become "HH:mm:00", e.g. 870 gives "14:30:00" and 1439 gives "23:59:00".
        return String.format("%02d:%02d:00", minutes / 60, minutes % 60);
    }

    /** The device reports a GPS position. */
    void fix(double latitude, double longitude) {
        // The condition is never true, so this only lets 2500 ms of app time pass before the fix.
        app.waitFor(() -> false, 2500);
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The wall-clock and elapsed-realtime stamps make the Location complete and current.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        android.location.LocationManager manager = (android.location.LocationManager)
                app.activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The shadow LocationManager delivers the fix to the app's registered listeners; settle()
        // then lets the list update.
        shadowOf(manager).simulateLocation(location);
        app.settle();
    }

    static String today() {
        String day = java.time.LocalDate.now().getDayOfWeek().toString();
        // "MONDAY" becomes "Monday", the form the screens print.
        return day.charAt(0) + day.substring(1).toLowerCase();
    }

    static String greenleafHours() {
        // The expected Greenleaf hours for today repeat the sample data's values: Saturday and
        // Sunday differ, and the other days share one range.
        switch (java.time.LocalDate.now().getDayOfWeek()) {
            case SATURDAY: return "08:30-17:00";
            case SUNDAY: return "09:00-15:00";
            default: return "07:30-17:00";
        }
    }
}
