package app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.AppHarness;
import app.order.address.OrderViewBuilder;
import app.ui.input.Text;

import com.stripe.android.StripeTestPaid;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Jobs J6 (place an order), J7 (buy a promotion) and J8 (redeem a gift code) from a merchant's
 * OrderPage, then the rules they rest on: the total, slot capacity, the gift balance and the order
 * rows the stand-in stores.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class OrderJobsTest {
    AppHarness app;

    @After public void stop() {
        StripeTestPaid.set(false);
        if (app != null) {
            app.stop();
        }
    }

    // ---- the jobs ----

    /**
     * J6: a guest chooses Cut & Blow Dry, a free slot and two Argan Hair Oil; the checkout shows
     * 35.00 + 2 x 18.00 and asks to log in; after login the order is confirmed with the card; the
     * stand-in stores the order with its product line, the payment goes through payment_intent and
     * Stripe, which answers unpaid, so the order opens awaiting payment (no "Order Placed").
     */
    @Test public void placeOrder() throws Exception {
        LocalDate day = slotDay(3);
        openMerchant("Rosa", "Rosa Hair Studio");
        tapNth("Select", 0);
        pickSlot(day, "10:00");
        tapText("+");
        tapText("+");
        tapText("Checkout");
        assertTrue(see("£71.00"));
        assertTrue(app.shows("You need to login to make an order"));
        tapLast("Login");
        logIn();
        assertTrue(see("TestCard -4242"));
        tapText("Confirm Order");
        assertTrue(see("By selecting 'Confirm Order' your card ending 4242 will be charged £71.00"));
        tapLast("Confirm Order");
        JSONObject order = stored("WTD_ORDER", "5");
        assertEquals("7100", order.optString("AMOUNT"));
        assertEquals("PAYMENT_INTENT", order.optString("STATUS"));
        assertEquals(day.toString(), order.optString("TIMESLOT_DATE"));
        assertEquals("10:00", order.optString("TIMESLOT_TIME"));
        assertEquals("2", app.server.row("WTD_ORDER_PRODUCT", "ORDER_ID", "5").optString("QUANTITY"));
        assertTrue(app.waitFor(() -> order.optString("STRIPE_INTENT_CLIENT").length() > 0, 10000));
        app.deliverStripeResult();
        app.frame();
        assertTrue(see("Awaiting payment"));
        assertFalse(app.shows("Order Placed"));
    }

    /**
     * J7: Buy on the gift card, Add To Order at its price; the checkout lists it and totals 25.00;
     * confirmed, the order goes out with its promotion line (at the price, no slot).
     */
    @Test public void buyPromotion() throws Exception {
        begin("Rosa");
        loginByCode();
        tapText("Rosa Hair Studio");
        tapText("View Services");
        tapText("Buy");
        assertTrue(see("£25.00"));
        tapLast("Add To Order");
        tapText("Checkout");
        assertTrue(see("Promotion Type"));
        assertTrue(app.shows("Gift Card 25"));
        assertEquals(2, count("£25.00"));
        tapText("Confirm Order");
        tapLast("Confirm Order");
        JSONObject order = stored("WTD_ORDER", "5");
        assertEquals("2500", order.optString("AMOUNT"));
        assertEquals("", order.optString("TIMESLOT_DATE"));
        JSONObject line = stored("WTD_ORDER_PROMOTION", "1");
        assertEquals("5 1 2500", line.optString("ORDER_ID") + " " + line.optString("PROMOTION_ID") + " " + line.optString("AMOUNT"));
    }

    // ---- the rules ----

    /**
     * A service taking two slots per order, two slots and one product: the total charges the
     * service per slot (2 x 35.00 + 18.00); the stand-in stores one order per slot, the first with
     * the product and the rest of the total, the second with the service price only, and one
     * payment intent covers both. Paid, the app lists the created orders.
     */
    @Test public void ordersPerSlot() throws Exception {
        JSONObject data = StubServer.sampleData();
        AppHarness.row(data, "WTD_SERVICE", "SERVICE_ID", "1").put("TIMESLOTS_PER_ORDER", "2");
        begin("Rosa", data);
        loginByCode();
        tapText("Rosa Hair Studio");
        tapText("View Services");
        tapNth("Select", 0);
        LocalDate day = slotDay(3);
        pickSlot(day, "09:00", "14:00");
        tapText("+");
        tapText("Checkout");
        assertTrue(see("£88.00"));
        tapText("Confirm Order");
        tapLast("Confirm Order");
        JSONObject first = stored("WTD_ORDER", "5");
        JSONObject second = stored("WTD_ORDER", "6");
        assertEquals("5300", first.optString("AMOUNT"));
        assertEquals("1", first.optString("ITEM_COUNT"));
        assertEquals("09:00", first.optString("TIMESLOT_TIME"));
        assertEquals("3500", second.optString("AMOUNT"));
        assertEquals("0", second.optString("ITEM_COUNT"));
        assertEquals("14:00", second.optString("TIMESLOT_TIME"));
        assertEquals("5", app.server.row("WTD_ORDER_PRODUCT", "PRODUCT_ID", "5").optString("ORDER_ID"));
        assertNull(app.server.row("WTD_ORDER_PRODUCT", "ORDER_ID", "6"));
        assertTrue(app.waitFor(() -> second.optString("STRIPE_INTENT_CLIENT").length() > 0, 10000));
        assertEquals(first.optString("STRIPE_INTENT_CLIENT"), second.optString("STRIPE_INTENT_CLIENT"));
        StripeTestPaid.set(true);
        app.deliverStripeResult();
        app.frame();
        assertTrue(see(shown(day) + " at 09:00"));
        assertTrue(app.shows(shown(day) + " at 14:00"));
    }

    /**
     * A free table booking: the missing required input and then the missing slot are refused by
     * the app's own checks; the order then goes out SUBMITTED with no payment, with the additional
     * info and its input as a child row, and the app shows "Order Placed".
     */
    @Test public void freeOrderChecks() throws Exception {
        begin("Greenleaf");
        loginByCode();
        tapText("Greenleaf Cafe");
        tapText("View Services");
        tapNth("Select", 0);
        tapText("Confirm");
        assertTrue(see("Number of guests is required"));
        tapText("OK");
        typeLast("4");
        tapText("Confirm");
        assertTrue(see("Pick a date"));
        app.back();
        tapText("Checkout");
        tapText("Confirm Order");
        assertTrue(see("You have not selected a time slot for your order."));
        tapText("OK");
        pickSlot(slotDay(2), "12:00");
        tapText("Confirm Order");
        assertTrue(see("Merchant is currently taking 15 minutes to process orders"));
        assertFalse(app.shows("will be charged"));
        typeBelow("Additional Info", "Window seat");
        app.press(last("Confirm Order"));
        assertTrue(see("Order Placed"));
        JSONObject order = stored("WTD_ORDER", "5");
        assertEquals("SUBMITTED", order.optString("STATUS"));
        assertEquals("0", order.optString("AMOUNT"));
        assertEquals("", order.optString("STRIPE_INTENT_CLIENT"));
        assertEquals("Window seat", order.optString("ADDITIONAL_INFO"));
        JSONObject input = app.server.row("WTD_ORDER_INPUT", "ORDER_ID", "5");
        assertEquals("4", input.optString("INPUT"));
        assertEquals("Number of guests", input.optString("TITLE"));
    }

    /**
     * Slot capacity: Cut & Blow Dry (capacity 2) booked twice at 10:00 no longer offers 10:00 but
     * still 09:00; Full Colour (capacity 1) booked at 10:00 and 13:00, its only slots, has no
     * time left that day.
     */
    @Test public void fullSlots() throws Exception {
        JSONObject data = StubServer.sampleData();
        LocalDate day = slotDay(3);
        book(data, "1", day, "10:00");
        book(data, "1", day, "10:00");
        book(data, "2", day, "10:00");
        book(data, "2", day, "13:00");
        begin("Rosa", data);
        tapText("Rosa Hair Studio");
        tapText("View Services");
        tapNth("Select", 0);
        showDay(day);
        assertTrue(see("09:00"));
        assertTrue(app.shows("11:00"));
        assertFalse(app.shows("10:00"));
        app.back();
        tapText("Checkout");
        tapText("Clear Order");
        tapText("Yes");
        app.back();
        tapNth("Select", 1);
        typeLast("Dark brown");
        tapText("Confirm");
        showDay(day);
        app.settle();
        app.frame();
        assertTrue(app.shows("Pick a date"));
        assertFalse(app.shows("Pick a time slot"));
    }

    /**
     * J8 and the gift balance: at the checkout of a 35.00 cut, Redeem Code: an unknown code is
     * refused with "Invalid Code"; ROSA-GIFT-25 (25.00, 10.00 used) takes its 15.00 left off: total
     * 20.00 under the 35.00 subtotal. The order carries the 15.00 as its receipt line and the
     * stand-in records the code as used up. Paid, the app shows "Order Placed"; redeemed again,
     * the code takes nothing off.
     */
    @Test public void giftBalance() throws Exception {
        begin("Rosa");
        loginByCode();
        tapText("Rosa Hair Studio");
        tapText("View Services");
        tapNth("Select", 0);
        pickSlot(slotDay(4), "14:00");
        tapText("Checkout");
        redeem("NOPE-123");
        assertTrue(see("Invalid Code"));
        tapText("OK");
        typeLast("ROSA-GIFT-25");
        tapText("Submit");
        assertTrue(see("-£15.00"));
        assertTrue(app.shows("£20.00"));
        assertTrue(app.shows("£35.00"));
        tapText("Confirm Order");
        assertTrue(see("will be charged £20.00"));
        tapLast("Confirm Order");
        assertEquals("2000", stored("WTD_ORDER", "5").optString("AMOUNT"));
        assertEquals("1500", app.server.row("WTD_ORDER_PROMO_RECEIPT", "ORDER_ID", "5").optString("AMOUNT"));
        assertEquals("2500", app.server.row("WTD_PROMOTION_RECEIPT", "REF", "ROSA-GIFT-25").optString("USAGE"));
        JSONObject order = stored("WTD_ORDER", "5");
        assertTrue(app.waitFor(() -> order.optString("STRIPE_INTENT_CLIENT").length() > 0, 10000));
        StripeTestPaid.set(true);
        app.deliverStripeResult();
        app.frame();
        assertTrue(see("Order Placed"));
        app.back();
        tapNth("Select", 0);
        pickSlot(slotDay(4), "15:00");
        tapText("Checkout");
        redeem("ROSA-GIFT-25");
        assertTrue(see("Gift Card 25"));
        assertEquals(2, count("£35.00"));
    }

    /**
     * An order-ahead service (no slots): two Flat White and an Almond Croissant total 8.90; it goes
     * out as one order with no slot, ITEM_COUNT 3 and its product lines.
     */
    @Test public void orderAhead() throws Exception {
        begin("Greenleaf");
        loginByCode();
        tapText("Greenleaf Cafe");
        tapText("View Services");
        tapNth("Select", 1);
        tapNth("+", 0);
        tapNth("+", 0);
        tapNth("+", 2);
        tapText("Checkout");
        assertTrue(see("£8.90"));
        tapText("Confirm Order");
        assertTrue(see("will be charged £8.90"));
        tapLast("Confirm Order");
        JSONObject order = stored("WTD_ORDER", "5");
        assertEquals("890", order.optString("AMOUNT"));
        assertEquals("3", order.optString("ITEM_COUNT"));
        assertEquals("", order.optString("TIMESLOT_DATE"));
        JSONObject flatWhite = stored("WTD_ORDER_PRODUCT", "3");
        JSONObject croissant = stored("WTD_ORDER_PRODUCT", "4");
        assertEquals("5 1 2", flatWhite.optString("ORDER_ID") + " " + flatWhite.optString("PRODUCT_ID") + " " + flatWhite.optString("QUANTITY"));
        assertEquals("5 3 1", croissant.optString("ORDER_ID") + " " + croissant.optString("PRODUCT_ID") + " " + croissant.optString("QUANTITY"));
    }

    /**
     * A priced input (TYPE 1, currency) adds to the total: a 45.00 bike service with 10.00 for
     * extra parts totals 55.00, picked as a time range.
     */
    @Test public void pricedInput() throws Exception {
        begin("Nimble");
        tapText("Nimble Bike Repairs");
        tapText("View Services");
        tapNth("Select", 0);
        typeBelow("Bike make and model *", "Road bike");
        typeBelow("Budget for extra parts", "1000");
        assertTrue(see("£10.00"));
        tapText("Confirm");
        pickSlot(slotDay(3), "Between 09:00 and 11:00");
        tapText("Checkout");
        assertTrue(see("£55.00"));
        assertTrue(app.shows("Budget for extra parts"));
    }

    /**
     * In a merchant's own app full slots can be shown ("Show Full Times") and taken after a
     * warning: Cut & Blow Dry booked twice at 10:00 shows 10:00 as full; choosing it asks "Full Time
     * Slot", and Yes keeps it.
     */
    @Test public void fullSlotInMerchantApp() throws Exception {
        JSONObject data = StubServer.sampleData();
        LocalDate day = slotDay(3);
        book(data, "1", day, "10:00");
        book(data, "1", day, "10:00");
        begin("a", "Harbour Street Market", data);
        tapText("Get Started");
        tapText("Rosa Hair Studio");
        tapText("View Services");
        tapNth("Select", 0);
        showDay(day);
        assertTrue(see("09:00"));
        assertFalse(app.shows("10:00"));
        tapText("Show Full Times");
        tapText("10:00");
        tapText("Done");
        assertTrue(see("Full Time Slot"));
        tapText("Yes");
        tapText("Checkout");
        assertTrue(see(shown(day) + " at 10:00"));
    }

    /** Hours past midnight belong to the day before: a Monday open until 02:00 offers Tuesday's 01:00 slot. */
    @Test public void overnightHours() throws Exception {
        JSONObject data = StubServer.sampleData();
        AppHarness.row(data, "WTD_LOCATION", "LOCATION_ID", "1").put("MON_CLOSE", "02:00:00");
        AppHarness.rows(data, "WTD_SERVICE_TIMESLOT").put(new JSONObject()
                .put("SERVICE_TIMESLOT_ID", "900").put("SERVICE_ID", "1").put("DAY", "1").put("TIME", "01:00:00"));
        LocalDate tuesday = slotDay(3);
        while (tuesday.getDayOfWeek().getValue() != 2) {
            tuesday = tuesday.plusDays(1);
        }
        begin("Rosa", data);
        tapText("Rosa Hair Studio");
        tapText("View Services");
        tapNth("Select", 0);
        showDay(tuesday);
        assertTrue(see("01:00"));
    }

    // ---- helpers ----

    /** Starts the app with a search (launch parameter q) and waits for its results. */
    void begin(String q) {
        begin(q, StubServer.sampleData());
    }

    /** As begin(q), with the stand-in serving the given data instead of its sample file. */
    void begin(String q, JSONObject data) {
        begin("q", q, data);
        app.waitFor(() -> app.shows("Merchants"), 20000);
    }

    /** Starts the app with one launch parameter, the stand-in serving the given data. */
    void begin(String parameter, String value, JSONObject data) {
        Intent in = new Intent(Intent.ACTION_MAIN);
        in.putExtra(parameter, value);
        app = new AppHarness().start(in, data);
    }

    /** Searches, taps the merchant and opens its services page. */
    void openMerchant(String q, String name) {
        begin(q);
        tapText(name);
        tapText("View Services");
    }

    /** The app's own silent login at start-up: the stored login of the sample user. */
    void loginByCode() {
        OrderViewBuilder.saveLoginData(new Text("alex@example.com"), new Text("orbit123"));
        MerchantScreens.getSettings().login(false, () -> { });
        assertTrue(app.waitFor(() -> MerchantScreens.getSettings().isLoggedIn(), 10000));
    }

    /** The app's login page: the sample user's e-mail and password, then Login. */
    void logIn() {
        see("Email Address");
        typeBelow("Email Address", "alex@example.com");
        typeBelow("Password", "orbit123");
        tapLast("Login");
        assertTrue(app.waitFor(() -> MerchantScreens.getSettings().isLoggedIn(), 10000));
    }

    /** One more order of the sample user for a Rosa service at that slot: a booking the picker must count. */
    static void book(JSONObject data, String serviceId, LocalDate day, String time) throws Exception {
        JSONArray orders = AppHarness.rows(data, "WTD_ORDER");
        JSONObject order = new JSONObject(orders.getJSONObject(0).toString());
        order.put("ORDER_ID", String.valueOf(100 + orders.length()));
        order.put("SERVICE_ID", serviceId);
        order.put("SERVICE_VERSION_ID", serviceId);
        order.put("TIMESLOT_DATE", day.toString());
        order.put("TIMESLOT_TIME", time);
        orders.put(order);
    }

    /** The row the stand-in stored under that key, once there. */
    JSONObject stored(String table, String id) {
        String key = table.substring(4) + "_ID";
        assertTrue(app.waitFor(() -> app.server.row(table, key, id) != null, 10000));
        return app.server.row(table, key, id);
    }

    /** A day as the app shows it, e.g. "Tue 22 Dec 2026". */
    static String shown(LocalDate day) {
        return day.format(java.time.format.DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.US));
    }

    void redeem(String code) {
        tapText("Redeem Code");
        typeLast(code);
        tapText("Submit");
    }

    /** A weekday (Tuesday to Friday) at least that many days ahead: every service has slots then. */
    static LocalDate slotDay(int ahead) {
        LocalDate d = LocalDate.now().plusDays(ahead);
        while (d.getDayOfWeek().getValue() < 2 || d.getDayOfWeek().getValue() > 5) {
            d = d.plusDays(1);
        }
        return d;
    }

    /**
     * In the open slot picker: the month view (the picker may open on today's times), the day's
     * month (arrow right if needed), then the day.
     */
    void showDay(LocalDate day) {
        assertTrue(app.waitFor(() -> { app.frame(); return app.shows("Pick a date") || app.shows("Pick a time"); }, 15000));
        if (!app.shows("Pick a date")) {
            for (TextView v : app.textViews()) {
                if (v.getText().toString().matches("\\d+(st|nd|rd|th) \\w+ \\d{4}")) {
                    tapLeftOf(v);
                }
            }
            assertTrue(see("Pick a date"));
        }
        String month = day.getMonth().getDisplayName(TextStyle.FULL, Locale.UK) + ", " + day.getYear();
        if (!app.shows(month)) {
            TextView caption = app.find(", " + LocalDate.now().getYear());
            int[] at = new int[2];
            caption.getLocationInWindow(at);
            app.tapAt(app.activity.getResources().getDisplayMetrics().widthPixels - 20, at[1] + caption.getHeight() / 2f);
            assertTrue(see(month));
        }
        tapText(String.valueOf(day.getDayOfMonth()));
    }

    /** Taps the arrow at the left end of the text's row. */
    void tapLeftOf(TextView v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        app.tapAt(20 * app.density(), at[1] + v.getHeight() / 2f);
    }

    /** In the open slot picker: the day, its times, Done. */
    void pickSlot(LocalDate day, String... times) {
        showDay(day);
        for (String time : times) {
            tapText(time);
        }
        tapText("Done");
    }

    /** Waits, drawing frames, until the text is on screen. */
    boolean see(String text) {
        boolean seen = app.waitFor(() -> { app.frame(); return app.shows(text); }, 15000);
        if (!seen) {
            System.out.println("Not on screen: " + text + " in " + app.texts());
        }
        return seen;
    }

    void tapText(String text) {
        see(text);
        app.tap(text);
        app.frame();
    }

    void tapLast(String text) {
        app.tap(last(text));
        app.frame();
    }

    /** The last view on screen showing the text (the one on top), once shown. */
    TextView last(String text) {
        see(text);
        return app.last(text);
    }

    void tapNth(String text, int index) {
        see(text);
        int i = 0;
        for (TextView v : app.textViews()) {
            if (v.getText().toString().trim().equals(text) && i++ == index) {
                app.tap(v);
                app.frame();
                return;
            }
        }
        throw new AssertionError("No " + index + ". " + text + " in " + app.texts());
    }

    /** How many texts on screen read exactly so. */
    int count(String text) {
        int n = 0;
        for (String t : app.texts()) {
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }

    /** Types into the field last shown (an open dialog's), then closes the keyboard (Back). */
    void typeLast(String value) {
        app.type(app.fields().size() - 1, value);
        app.back();
    }

    /** Types into the field right below the label, then closes the keyboard (Back). */
    void typeBelow(String label, String value) {
        see(label);
        int[] l = new int[2];
        app.find(label).getLocationInWindow(l);
        List<EditText> fields = app.fields();
        int best = -1;
        int bestDy = Integer.MAX_VALUE;
        for (int i = 0; i < fields.size(); i++) {
            int[] at = new int[2];
            fields.get(i).getLocationInWindow(at);
            int dy = at[1] - l[1];
            if (dy > 0 && dy < bestDy) {
                best = i;
                bestDy = dy;
            }
        }
        app.type(best, value);
        app.back();
    }
}
