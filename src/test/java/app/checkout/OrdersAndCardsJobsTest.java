package app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import app.AppHarness;
import app.ui.input.Text;
import app.ui.input.WebViewContainer;

import com.stripe.android.StripeTestPaid;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * J9 booking on the merchant's site, J10 past orders, J17 saved cards, and the rules they rest on:
 * paging of orders, the order status texts, the card checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class OrdersAndCardsJobsTest {
    static final String BOOKING_URL = "https://book.oldmill.example/classes";
    /** A sample of the booking site's first step: the appointment types as radio buttons. */
    static final String BOOKING_HTML = "<div><h3>Book a class</h3><span class=\"btn-group btn-group-lg\">"
            + "<label><input type=\"radio\" value=\"NEW\" name=\"appointmentType\"> New customer </label>"
            + "<label><input type=\"radio\" value=\"\" name=\"appointmentType\">Not offered</label>"
            + "<label><input type=\"radio\" value=\"RET\" name=\"appointmentType\">Returning customer</label>"
            + "</span><label><input type=\"radio\" value=\"LATE\">Outside the group</label></div>";

    AppHarness app;

    @Before public void start() { app = new AppHarness().start(); app.waitFor(() -> app.shows("Welcome"), 20000); }

    @After public void stop() { StripeTestPaid.set(false); app.stop(); }

    // --- jobs ------------------------------------------------------------------------------------

    /** J9: "Book Now" opens the booking site in the web view and offers the page's choices natively. */
    @Test public void bookNowLoadsTheMerchantsBookingSiteAndOffersItsChoices() throws Exception {
        WebView web = openBookingSite();
        assertEquals(BOOKING_URL, shadowOf(web).getLastLoadedUrl());
        assertNotNull(app.server.row("WTD_APP_USAGE", "ACTION", "LBB"));

        // The site has loaded (no web engine here: the test plays its part): the page reads the
        // site's HTML and offers its choices.
        shadowOf(web).getWebViewClient().onPageFinished(web, BOOKING_URL);
        answer(web, "document.body.innerHTML;", JSONObject.quote(BOOKING_HTML));
        assertTrue(app.waitForText("Please select a patient type"));
        assertTrue(app.shows("New customer") && app.shows("Returning customer"));
        assertFalse(app.shows("Not offered") || app.shows("Outside the group"));
        app.screenshot("t4-booking-choices.png");

        // Choosing one clicks it on the site.
        app.tap("Returning customer");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("getElementsByName('appointmentType')"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("if(element.value == 'RET'){element.click();}"));
        assertTrue(app.waitForText("Loading..."));
        assertEquals("RET", app.server.row("WTD_APP_USAGE", "ACTION", "DB1T").getString("DATA"));
    }

    /** On the booking site, a link the URI parser refuses and a sub-resource that fails to load both leave the site shown. */
    @Test public void bookingSiteKeepsOddLinksAndFailedSubResources() throws Exception {
        WebView web = openBookingSite();
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://cdn.offline.example/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host lookup"; }
        });
        app.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://book.oldmill.example/classes?q=a b"));
        assertEquals(BOOKING_URL, shadowOf(web).getLastLoadedUrl());
    }

    /** A booking address that the URI parser refuses still opens in the web view. */
    @Test public void bookingSiteWithASpaceInItsAddressOpens() throws Exception {
        JSONObject data = StubServer.sampleData();
        AppHarness.row(data, "WTD_LOCATION", "LOCATION_ID", "4").put("BOOKING_URL", "https://book.oldmill.example/spring classes");
        app.restart(data);
        assertEquals("https://book.oldmill.example/spring classes", shadowOf(openBookingSite()).getLastLoadedUrl());
    }

    /** J10: the user's orders newest first; a failed order's detail, paying again, ordering again. */
    @Test public void pastOrdersOpenAFailedOrderPayAgainAndOrderAgain() throws Exception {
        app.menu("Orders");
        assertTrue(app.waitForText("You need to login to view orders"));
        login();
        assertTrue(app.waitForText("Payment failed"));
        assertTrue(indexOf("Sat 5 Jul 2025") < indexOf("Sat 21 Jun 2025"));
        assertTrue(indexOf("Sat 21 Jun 2025") < indexOf("Fri 20 Jun 2025"));
        assertTrue(indexOf("Fri 20 Jun 2025") < indexOf("Sat 14 Jun 2025"));
        app.screenshot("t4-orders.png");

        app.tap("Payment failed");
        assertTrue(app.waitForText("Please Select"));
        assertTrue(app.shows("Cut & Blow Dry") && app.shows("£35.00") && app.shows("Total") && app.shows("Rosa Hair Studio"));
        app.tap("Please Select");
        assertTrue(app.waitForText("Remember this card"));
        app.tapLast("4242");
        assertTrue(app.waitForText("Pay £35.00 Now"));
        assertTrue(app.shows("TestCard -4242"));
        app.screenshot("t4-order-detail.png");

        // A new intent, confirmed again: the stand-in answers unpaid, the code's failed state.
        String oldIntent = app.server.row("WTD_ORDER", "ORDER_ID", "4").getString("STRIPE_INTENT_CLIENT");
        app.tap("Pay £35.00 Now");
        assertTrue(app.waitForText("Authenticating payment..."));
        JSONObject order = app.server.row("WTD_ORDER", "ORDER_ID", "4");
        assertEquals("PAYMENT_INTENT", order.getString("STATUS"));
        assertFalse(oldIntent.equals(order.getString("STRIPE_INTENT_CLIENT")));
        app.deliverStripeResult();
        app.settle();
        assertTrue(app.waitForText("Payment Failed"));
        assertTrue(app.shows("Unfotunately the payment could not be made. You have not been charged. Please try again."));
        app.tap("OK");

        // Paid this time: the order is read again.
        StripeTestPaid.set(true);
        app.tap("Pay £35.00 Now");
        app.deliverStripeResult();
        app.settle();
        assertTrue(app.waitForText("Awaiting payment"));

        // Tapping the merchant on the order's page orders again there.
        app.back();
        app.tapLast("Merchant");
        assertTrue(app.waitForText("View Services"));
        assertTrue(app.topPage() instanceof OrderPage);
        assertTrue(app.shows("Cuts, colour and styling by appointment."));
    }

    /** J17: the user's cards; a card typed into the widget is added, then deleted. */
    @Test public void savedCardsAreListedAddedAndDeleted() throws Exception {
        app.menu("Account");
        login();
        app.tap("Payment");
        assertTrue(app.waitForText("4242"));
        assertTrue(app.shows("TestCard") && app.shows("credit Card"));

        typeCard("5555555555554444", "12", "2031", "123");
        app.press(app.find("Save Card"));
        assertTrue(app.texts().toString(), app.waitForText("Card Added"));
        assertTrue(app.shows("MasterCard") && app.shows("4444"));
        JSONObject stored = app.server.row("WTD_CARD", "LAST4", "4444");
        assertEquals("N", stored.getString("DELETED_YN"));
        assertTrue(stored.getString("STRIPE_REF").startsWith("tok_"));
        app.screenshot("t4-card-added.png");

        // The delete icon at the right of the card's row.
        TextView last4 = app.last("4444");
        int[] at = new int[2];
        last4.getLocationInWindow(at);
        app.tapAt(368 * app.density(), at[1] + last4.getHeight() / 2f);
        assertTrue(app.waitForText("Are you sure you want to delete this card?"));
        app.tap("Yes");
        assertTrue(app.waitFor(() -> !app.shows("4444"), 8000));
        assertTrue(app.shows("4242"));
        assertEquals("Y", app.server.row("WTD_CARD", "LAST4", "4444").getString("DELETED_YN"));
    }

    // --- rules -----------------------------------------------------------------------------------

    /** 20 orders a page, newest first; Next only while more remain, Previous only after the first. */
    @Test public void ordersArePagedTwentyAPageWithPreviousAndNext() throws Exception {
        JSONObject data = StubServer.sampleData();
        JSONArray orders = AppHarness.rows(data, "WTD_ORDER");
        JSONObject model = orders.getJSONObject(1);
        for (int day = 1; day <= 21; day++) {
            String date = String.format("2025-05-%02d", day);
            orders.put(new JSONObject(model.toString()).put("ORDER_ID", String.valueOf(100 + day))
                    .put("TIMESLOT_DATE", date).put("WGA_CREATED", date + " 09:00:00"));
        }
        app.restart(data);
        app.menu("Orders");
        login();
        assertTrue(app.waitForText("Sat 5 Jul 2025"));
        assertFalse(app.shows("< Previous"));
        scrollTo("Next >");
        app.screenshot("t4-orders-next.png");
        assertTrue(app.texts().toString(), app.shows("Tue 6 May 2025"));
        assertFalse(app.shows("Mon 5 May 2025"));
        app.tap("Next >");
        app.settle();
        app.screenshot("t4-orders-page2.png");
        assertTrue(app.texts().toString(), app.waitForText("Mon 5 May 2025"));
        assertTrue(app.shows("Thu 1 May 2025") && app.shows("< Previous"));
        assertFalse(app.shows("Tue 6 May 2025") || app.shows("Next >"));
        app.tap("< Previous");
        assertTrue(app.waitForText("Sat 5 Jul 2025"));
        assertFalse(app.shows("< Previous") || app.shows("Mon 5 May 2025"));
    }

    /** The status texts of the ORDER_STATUS lookup, the code itself when it has none; the pay panel only when failed. */
    @Test public void orderStatusTextsAndThePayPanelOnlyForAFailedPayment() throws Exception {
        JSONObject data = StubServer.sampleData();
        JSONArray orders = AppHarness.rows(data, "WTD_ORDER");
        orders.getJSONObject(1).put("STATUS", "PAYMENT_INTENT");
        orders.getJSONObject(2).put("STATUS", "REFUNDED");
        app.restart(data);
        app.menu("Orders");
        login();
        assertTrue(app.waitForText("Payment failed"));
        List<String> texts = app.texts();
        assertEquals("Payment failed", texts.get(texts.indexOf("Sat 5 Jul 2025 at 14:00") + 1));
        assertEquals("REFUNDED", texts.get(texts.indexOf("Sat 21 Jun 2025") + 1));
        assertEquals("Awaiting payment", texts.get(texts.indexOf("Fri 20 Jun 2025 at 13:00") + 1));
        assertEquals("Submitted", texts.get(texts.indexOf("Sat 14 Jun 2025 at 10:00") + 1));

        app.tap("Awaiting payment");
        assertTrue(app.waitForText("Number of guests"));
        assertTrue(app.shows("Window seat if possible"));
        assertFalse(app.shows("Payment Method") || app.shows("Please Select"));
    }

    /** The widget's check refuses an incomplete card; a card not remembered is stored deleted but still paid with. */
    @Test public void cardChecksRefuseAnIncompleteCardAndKeepAForgottenOneForThisOrderOnly() throws Exception {
        app.menu("Orders");
        login();
        assertTrue(app.waitForText("Payment failed"));
        app.tap("Payment failed");
        assertTrue(app.waitForText("Please Select"));
        app.tap("Please Select");
        assertTrue(app.waitForText("Remember this card"));

        typeCard("5555555555554444", "12", "", "123");
        app.tap("Confirm");
        assertTrue(app.waitForText("Invalid card details"));
        assertTrue(app.shows("Invalid Input"));
        assertEquals("", field("Card number").getText().toString());
        assertEquals(null, app.server.row("WTD_CARD", "LAST4", "4444"));
        app.tap("OK");

        typeCard("5555555555554444", "12", "2031", "123");
        app.tap("Remember this card");
        app.tap("Confirm");
        assertTrue(app.texts().toString(), app.waitForText("MasterCard -4444"));
        assertTrue(app.shows("Pay £35.00 Now"));
        assertEquals("Y", app.server.row("WTD_CARD", "LAST4", "4444").getString("DELETED_YN"));
    }

    /**
     * The site's later steps, as the page reads them from the HTML given to it: the reasons (a
     * select) and the providers (a dropdown); each choice is set on the site with its value
     * escaped; a page without the site's markers changes nothing; the last step shows the site.
     */
    @Test public void bookingStepsOfferTheSitesReasonsAndProvidersAndSetThemOnTheSite() throws Exception {
        WebView web = openBookingSite();
        AddressPage page = (AddressPage) app.topPage();
        AddressPage.handleHtmlFor(page, new Text("<p>No appointments today</p>"), null);
        page.parseSelectOptions(new Text("<p>Closed</p>"), null);
        app.settle();
        assertTrue(app.shows("Loading..."));

        page.parseSelectOptions(new Text("<label>Reason</label><select class=\"form-control\">"
                + "<option value=\"\">Choose...</option><option value=\"BREAD\">Bread making</option>"
                + "<option value=\"O'CAKE\"> Cake decorating </option></select>"
                + "<select class=\"form-control\"><option value=\"X\">Another list</option></select>"), null);
        assertTrue(app.waitForText("Please select a reason for the appointment"));
        assertTrue(app.shows("Bread making") && app.shows("Cake decorating"));
        assertFalse(app.shows("Choose...") || app.shows("Another list"));
        app.tap("Cake decorating");
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("getElementsByClassName('form-control')") && script.contains("element.value='O\\'CAKE';"));
        assertEquals("O'CAKE", app.server.row("WTD_APP_USAGE", "ACTION", "DB1R").getString("DATA"));

        page.parseDropdownOptions(new Text("<div><a class=\"dd-selected\">Anyone</a><ul>"
                + "<li><input class=\"dd-option-value\" type=\"hidden\" value=\"ANNA\"><label>Anna</label></li>"
                + "<li><input class=\"dd-option-value\" type=\"hidden\" value=\"BEN\"><label>Ben</label></li></ul></div>"), null);
        assertTrue(app.waitForText("Please select your provider"));
        assertTrue(app.shows("ANNA") && app.shows("BEN"));
        app.tap("BEN");
        script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("getElementsByClassName('dd-option-value')") && script.contains("if(element.value == 'BEN'){element.click();}"));
        assertEquals("BEN", app.server.row("WTD_APP_USAGE", "ACTION", "DB1P").getString("DATA"));
        assertFalse(web.isAttachedToWindow());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        app.settle();
        assertTrue(web.isAttachedToWindow());
        // The site is shown in the page (this host's web view draws nothing: its frame is checked).
        View frame = (View) web.getParent();
        assertTrue(frame.getWidth() > 0 && frame.getHeight() > 0);
        android.view.ViewGroup holder = (android.view.ViewGroup) frame.getParent();
        assertEquals(holder.getChildCount() - 1, holder.indexOfChild(frame));
        app.screenshot("t4-booking-site.png");
    }

    // --- helpers ---------------------------------------------------------------------------------

    /** Logs in as the sample user through the login prompt on screen (menu Orders or Account). */
    private void login() throws Exception {
        app.tapLast("Login");
        assertTrue(app.waitFor(() -> app.fields().size() >= 3, 5000));
        app.enter("alex@example.com", "orbit123");
        app.tapLast("Login");
        assertTrue(app.texts().toString(), app.waitFor(() -> MerchantScreens.getSettings().isLoggedIn(), 8000));
        app.settle();
    }


    /** Search, the merchant, its "Book Now": the booking page, whose web view is returned. */
    private WebView openBookingSite() throws Exception {
        app.search("Old Mill");
        assertTrue(app.waitForText("1 merchant"));
        app.tapLast("Old Mill Bakery");
        assertTrue(app.texts().toString(), app.waitForText("Book Now"));
        app.tapLast("Book Now");
        assertTrue(app.waitForText("Loading..."));
        assertTrue(app.topPage() instanceof AddressPage);
        return webView((AddressPage) app.topPage());
    }

    private WebView webView(AddressPage page) throws Exception {
        Field container = AddressPage.class.getDeclaredField("webView");
        container.setAccessible(true);
        Field view = WebViewContainer.class.getDeclaredField("webView");
        view.setAccessible(true);
        return (WebView) view.get(container.get(page));
    }

    /** Answers the script the page last ran in the web view, as the site would. */
    private void answer(WebView web, String script, String json) {
        assertEquals(script, shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(json);
        app.settle();
    }

    /** The field on screen whose hint is the given text (the card widget's fields). */
    private EditText field(String hint) {
        for (EditText f : app.fields()) {
            if (f.getHint() != null && hint.equals(f.getHint().toString())) {
                return f;
            }
        }
        throw new AssertionError("No field " + hint + " in " + app.texts());
    }

    private void typeCard(String number, String month, String year, String cvc) {
        String[] hints = {"Card number", "Expiry month (MM)", "Expiry year (YYYY)", "CVC"};
        String[] values = {number, month, year, cvc};
        for (int i = 0; i < hints.length; i++) {
            EditText f = field(hints[i]);
            f.requestFocus();
            f.setText(values[i]);
        }
        app.settle();
    }

    /** Drags the list up until the text is on screen, then once more (to the end of the list). */
    private void scrollTo(String text) {
        float x = 200 * app.density();
        for (int n = 0, more = 1; n < 12 && more >= 0; n++, more -= app.shows(text) ? 1 : 0) {
            app.dragAndHold(x, 600 * app.density(), x, 150 * app.density());
        }
        assertTrue(text + " not reached: " + app.texts(), app.shows(text));
    }

    private int indexOf(String text) {
        List<String> texts = app.texts();
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

}
