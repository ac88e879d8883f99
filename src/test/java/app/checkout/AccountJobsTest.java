package app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import app.AppHarness;
import app.order.address.OrderViewBuilder;
import app.ui.controls.AppHelper;
import app.ui.controls.TableEntity;
import app.ui.input.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The account jobs (J11-J16, J18) as a user does them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class AccountJobsTest {
    AppHarness app;

    @Before public void start() { app = new AppHarness().start(); app.waitFor(() -> app.shows("Welcome"), 20000); }

    @After public void stop() { app.stop(); }

    // ---- helpers ----

    /** Closes the open message boxes. */
    private void dismiss() {
        app.settle();
        while (app.shows("OK")) {
            app.tap("OK");
        }
    }

    /** Menu Account, then its login prompt's Login. */
    private void openLogin() {
        app.menu("Account");
        app.tapLast("Login");
    }

    private void logIn(String email, String password) {
        app.enter(email, password);
        app.tapLast("Login");
        app.settle();
    }

    private void logInAsAlex() {
        openLogin();
        logIn("alex@example.com", "orbit123");
        assertTrue(app.waitForText("Log Out"));
    }

    private AccountManager account() {
        return MerchantScreens.getAppState().getAccountManager();
    }


    /** A column of the stand-in's first row whose key column has the value. */
    private String stored(String table, String key, String value, String column) {
        return app.server.row(table, key, value).optString(column);
    }

    /** The On or Off segment of the index-th toggle on screen (0 e-mail, 1 push notifications). */
    private TextView toggle(String segment, int index) {
        return (TextView) app.textViews().stream().filter(v -> v.getText().toString().equals(segment)).toArray()[index];
    }

    // ---- jobs ----

    /** J11: a wrong password is refused and not kept for later requests, an empty field is refused; the right login starts the session; the next start logs in silently. */
    @Test public void logInStartsTheSessionAndTheNextStartLogsInAgain() throws Exception {
        AppHelper.getGlobal().setDeviceToken(new Text("device-token-1"));
        openLogin();
        logIn("alex@example.com", "wrong-password");
        assertTrue(app.waitForText("Login Failed"));
        dismiss();
        assertFalse(account().isLoggedIn());
        assertEquals("", AppHelper.getGlobal().getAuthUserName().getValue());
        assertNull(OrderViewBuilder.getLoginEmail());

        logIn("alex@example.com", "");
        assertTrue(app.waitForText("Password is required"));
        dismiss();

        logIn("alex@example.com", "orbit123");
        assertTrue(app.waitForText("Log Out"));
        assertTrue(app.topPage() instanceof AccountScreen);
        assertTrue(account().isLoggedIn());
        assertEquals("4242", ((TableEntity) account().getCards().at(0)).getValue(new Text("LAST4")).getValue());
        assertEquals("Y", account().getPushSettings().getValue(new Text("PUSH_NOTIFICATIONS_YN")).getValue());
        assertNotNull(app.server.row("WTD_USER_ACCOUNT_DEVICE", "DEVICE_TOKEN", "device-token-1"));
        assertEquals("alex@example.com", OrderViewBuilder.getLoginEmail().getValue());

        app.stop();
        start();
        assertTrue(app.waitFor(() -> account() != null && account().isLoggedIn(), 15000));
        app.menu("Account");
        assertTrue(app.waitForText("Log Out"));
    }

    /** J12: the privacy link opens; an e-mail already registered is refused; a new one is checked, stored, logged in and thanked. */
    @Test public void registerStoresTheAccountAndLogsIn() throws Exception {
        app.menu("Account");
        app.tapLast("Register");
        app.tap("Orbit Privacy Policy");
        assertEquals("https://www.orbit.example/docs/Orbit-Privacy-Policy.pdf",
            shadowOf(app.activity).getNextStartedActivity().getDataString());
        app.tap(app.topPage().getControl(new Text("TANDC_CHECKBOX")).getView().getContentView());
        app.enter("Alex", "Morgan", "alex@example.com", "07700 900123", "secret99", "secret99");
        app.tapLast("Register Account");
        assertTrue(app.waitForText("The entered Email Address is already registered"));
        dismiss();

        app.enter("Robin", "Lee", "robin@example.com", "07700 900456", "secret99", "secret99");
        app.tapLast("Register Account");
        assertTrue(app.waitForText("Thank you for registering!"));
        assertTrue(app.shows("Please confirm your email address \"robin@example.com\""));
        assertEquals("Lee", app.server.row("USER", "EMAIL_ADDRESS", "robin@example.com").getString("LAST_NAME"));
        assertTrue(account().isLoggedIn());
        assertEquals("secret99", OrderViewBuilder.getLoginPassword().getValue());
        dismiss();
        app.back();
        assertTrue(app.waitForText("Log Out"));
        assertTrue(app.shows("Robin"));
    }

    /** J13: a wrong passcode is refused; the mailed one with a new password twice resets it, and the new password logs in. */
    @Test public void resetForgottenPasswordWithTheMailedPasscode() throws Exception {
        openLogin();
        app.enter("alex@example.com", "");
        app.tap("Forgot Password?");
        assertTrue(app.waitForText("Password Recovery"));
        app.tapLast("Submit");
        assertTrue(app.waitForText("Instructions to obtain your password reset code have been emailed to 'alex@example.com'."));
        String code = app.server.row("WTD_USER_PASSWORD_RESET", "EMAIL_ADDRESS", "alex@example.com").getString("PASSCODE");

        app.enter(code.equals("000000") ? "111111" : "000000", "newpass77", "newpass77");
        app.tapLast("Change Password");
        assertTrue(app.waitForText("The password reset code is not valid"));
        dismiss();

        app.enter(code, "newpass77", "newpass77");
        app.press(app.last("Change Password"));
        assertTrue(app.waitForText("Password Changed"));
        assertTrue(app.waitFor(() -> !app.shows("Password Reset") && app.shows("Forgot Password?"), 5000));
        logIn("alex@example.com", "newpass77");
        assertTrue(app.waitForText("Log Out"));
        assertTrue(account().isLoggedIn());
    }

    /** J14: a wrong current password is refused by the page; the new one is stored and the next start logs in with it. */
    @Test public void changePasswordIsUsedByTheNextLogin() throws Exception {
        logInAsAlex();
        app.tapLast("Change Password");
        app.enter("not-my-password", "newpass88", "newpass88");
        app.tapLast("Change Password");
        assertTrue(app.waitForText("Current Password is incorrect"));
        dismiss();

        app.enter("orbit123", "newpass88", "newpass88");
        app.press(app.last("Change Password"));
        assertTrue(app.waitForText("Password Successfully Changed"));
        assertEquals("newpass88", OrderViewBuilder.getLoginPassword().getValue());

        app.settle();
        app.tapLast("Log Out");
        app.tapLast("Yes");
        app.tapLast("Login");
        logIn("alex@example.com", "orbit123");
        assertTrue(app.waitForText("Login Failed"));
        dismiss();
        logIn("alex@example.com", "newpass88");
        assertTrue(app.waitForText("Log Out"));
        assertTrue(account().isLoggedIn());
    }

    /** J15: the account screen shows the logged-in user's name, e-mail and phone as the stand-in holds them. */
    @Test public void profileShowsTheLoggedInUser() throws Exception {
        logInAsAlex();
        org.json.JSONObject user = app.server.row("USER", "EMAIL_ADDRESS", "alex@example.com");
        for (String column : new String[] {"FIRST_NAME", "LAST_NAME", "EMAIL_ADDRESS", "PHONE"}) {
            assertEquals(user.getString(column), app.topPage().getControl(new Text(column)).getValue().getValue());
            assertTrue(column, app.shows(user.getString(column)));
        }
        assertTrue(app.shows("First Name") && app.shows("Last Name") && app.shows("Email Address") && app.shows("Phone"));
    }

    /** J16: switching a notification off asks first (No keeps it on, Yes stores N); switching it on stores Y at once. */
    @Test public void notificationSwitchesAreConfirmedAndStored() throws Exception {
        logInAsAlex();
        app.tap(toggle("Off", 0));
        assertTrue(app.waitForText("Are you sure you want to disable email notifications?"));
        app.tapLast("No");
        assertEquals("Y", app.topPage().getControl(new Text("EMAIL_NOTIFICATIONS_YN")).getValue().getValue());
        assertEquals("Y", app.server.row("USER", "USER_ACCOUNT_ID", "1").getString("EMAIL_NOTIFICATIONS_YN"));

        app.tap(toggle("Off", 0));
        app.tapLast("Yes");
        assertTrue(app.waitFor(() -> "N".equals(stored("USER", "USER_ACCOUNT_ID", "1", "EMAIL_NOTIFICATIONS_YN")), 5000));
        app.tap(toggle("On", 0));
        assertTrue(app.waitFor(() -> "Y".equals(stored("USER", "USER_ACCOUNT_ID", "1", "EMAIL_NOTIFICATIONS_YN")), 5000));

        app.tap(toggle("Off", 1));
        assertTrue(app.waitForText("Are you sure you want to disable push notifications?"));
        app.tapLast("Yes");
        assertTrue(app.waitFor(() -> "N".equals(stored("WTD_USER_ACCOUNT_APP", "USER_ACCOUNT_ID", "1", "PUSH_NOTIFICATIONS_YN")), 5000));
    }

    /** J18: Log Out clears the session, the stored login and the device row, and the account screen asks for a login again. */
    @Test public void logOutClearsTheSessionAndShowsTheLoginPrompt() throws Exception {
        AppHelper.getGlobal().setDeviceToken(new Text("device-token-2"));
        logInAsAlex();
        assertNotNull(app.server.row("WTD_USER_ACCOUNT_DEVICE", "DEVICE_TOKEN", "device-token-2"));
        app.tapLast("Log Out");
        assertTrue(app.waitForText("Are you sure you want to log out?"));
        app.tapLast("Yes");
        assertTrue(app.waitForText("You need to login to view account details"));
        assertTrue(app.topPage() instanceof AccountScreen);
        assertFalse(app.shows("Log Out"));
        assertFalse(account().isLoggedIn());
        assertNull(OrderViewBuilder.getLoginEmail());
        assertEquals("", AppHelper.getGlobal().getAuthUserName().getValue());
        assertTrue(app.waitFor(() -> app.server.row("WTD_USER_ACCOUNT_DEVICE", "DEVICE_TOKEN", "device-token-2") == null, 5000));
    }

    // ---- rules ----

    /** FormField/TextFieldControl: a 51st character is refused; mandatory, e-mail, phone and minimum length are checked before anything is sent. */
    @Test public void formRefusesMissingMalformedAndOutOfLengthInput() throws Exception {
        app.menu("Account");
        app.tapLast("Register");
        app.enter("", "L".repeat(50), "robin@example", "07700 ABC", "abc", "abc");
        EditText lastName = app.fields().get(app.fields().size() - 5);
        lastName.append("L");
        assertEquals(50, lastName.getText().length());
        assertEquals(50, app.topPage().getControl(new Text("LAST_NAME")).getValue().length());
        app.tapLast("Register Account");
        assertTrue(app.waitForText("Invalid Input"));
        String message = app.texts().toString();
        assertTrue(message, message.contains("First Name is required"));
        assertFalse(message, message.contains("Last Name cannot") || message.contains("Last Name is"));
        assertTrue(message, message.contains("Email Address is not a valid email"));
        assertTrue(message, message.contains("Phone is not a valid phone number"));
        assertTrue(message, message.contains("Password cannot be shorter than 6 characters"));
        dismiss();

        app.enter("Robin", "Lee", "robin.lee@mail.example.org", "+44 (0)7700-900456", "abcdef", "abcdef");
        app.tapLast("Register Account");
        assertTrue(app.waitForText("You must read and agree to the terms"));
        assertFalse(app.shows("Invalid Input"));
        assertNull(app.server.row("USER", "EMAIL_ADDRESS", "robin.lee@mail.example.org"));
    }

    /** A 401: a stored login the server no longer accepts is cleared at the start. */
    @Test public void unauthorizedClearsTheStoredLogin() throws Exception {
        OrderViewBuilder.saveLoginData(new Text("alex@example.com"), new Text("old-password"));
        app.stop();
        start();
        assertTrue(app.waitFor(() -> OrderViewBuilder.getLoginEmail() == null, 15000));
        assertTrue(app.waitForText("The e-mail address or password is not correct"));
        dismiss();
        assertFalse(account().isLoggedIn());
        assertEquals("", AppHelper.getGlobal().getAuthUserName().getValue());
    }
}
