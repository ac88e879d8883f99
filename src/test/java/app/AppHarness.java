package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.checkout.AppScreen;
import app.checkout.MerchantScreens;
import app.ui.controls.Page;
import app.ui.controls.PageStack;
import app.ui.input.AppFacade;
import app.ui.input.GlobalSettings;
import app.ui.input.Text;

import com.stripe.android.Stripe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Runs the app the way its host does: the server stand-in on this machine, the launcher Activity
 * under Robolectric, the main looper turned until the screen settles. Finds, taps and types on
 * screen by the texts shown.
 */
public class AppHarness {
    public StubServer server;
    public GlobalSettings activity;
    private ActivityController<GlobalSettings> controller;
    private Bitmap frame;

    public AppHarness start(Intent intent) {
        return start(intent, StubServer.sampleData());
    }

    /** Starts as start(intent) does, the stand-in serving the given data instead of its sample file. */
    public AppHarness start(Intent intent, JSONObject data) {
        server = StubServer.start(0, data);
        System.setProperty("wtd.server", "http://127.0.0.1:" + server.getPort());
        // One process runs every test: the app-wide controller of an earlier run goes first.
        AppFacade.put(null, new Text("WGAGlobal"));
        controller = Robolectric.buildActivity(GlobalSettings.class, intent).setup();
        activity = controller.get();
        return this;
    }

    public AppHarness start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Stops the app and the stand-in, then starts both again on the given data and waits for the home screen. */
    public AppHarness restart(JSONObject data) {
        stop();
        start(new Intent(Intent.ACTION_MAIN), data);
        waitFor(() -> shows("Welcome"), 20000);
        return this;
    }

    /** The rows of a table of the stand-in's data (its TABLES), to be changed before a start. */
    public static JSONArray rows(JSONObject data, String table) throws Exception {
        return data.getJSONObject("TABLES").getJSONArray(table);
    }

    /** The row of a table of the stand-in's data whose column has the value. */
    public static JSONObject row(JSONObject data, String table, String column, String value) throws Exception {
        JSONArray rows = rows(data, table);
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(column))) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError(table + " " + column + "=" + value);
    }

    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Turns the main looper, letting requests to the server finish, until the condition holds. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    public boolean waitForText(String text) {
        return waitFor(() -> find(text) != null, 15000);
    }

    /** Lets the screen settle: animations and pending posts. */
    public void settle() {
        waitFor(() -> false, 1200);
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) {
                return false;
            }
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0;
    }

    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView && shown(view)) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public List<TextView> textViews() {
        List<TextView> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    /** The texts on screen, top to bottom as laid out. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (TextView view : textViews()) {
            String text = view.getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        return out;
    }

    public boolean shows(String text) {
        return find(text) != null;
    }

    /** The first view on screen whose text equals or, failing that, contains the given text. */
    public TextView find(String text) {
        TextView partial = null;
        for (TextView view : textViews()) {
            String shown = view.getText().toString();
            if (shown.trim().equals(text)) {
                return view;
            }
            if (partial == null && shown.contains(text)) {
                partial = view;
            }
        }
        return partial;
    }

    /** The last view on screen showing exactly this text: the front page's (a button under a heading of the same name). */
    public TextView last(String text) {
        TextView last = null;
        for (TextView view : textViews()) {
            if (view.getText().toString().trim().equals(text)) {
                last = view;
            }
        }
        if (last == null) {
            throw new AssertionError("Not on screen: " + text + " in " + texts());
        }
        return last;
    }

    public void tapLast(String text) {
        tap(last(text));
    }

    /** Taps the middle of the view showing the text, as a finger would, and lets it take effect. */
    public void tap(String text) {
        TextView view = find(text);
        if (view == null) {
            throw new AssertionError("Not on screen: " + text + " in " + texts());
        }
        tap(view);
    }

    public void tap(View view) {
        float[] middle = middle(view);
        tapAt(middle[0], middle[1]);
    }

    /** Taps a point of the window, in pixels. */
    public void tapAt(float x, float y) {
        pressAt(x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    /** Taps the middle of the view without letting the screen settle after: what shows only briefly can still be read. */
    public void press(View view) {
        float[] middle = middle(view);
        pressAt(middle[0], middle[1]);
    }

    /** Touches a point of the window (pixels) and lifts the finger, turning the looper not at all. */
    public void pressAt(float x, float y) {
        long down = SystemClock.uptimeMillis();
        root().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static float[] middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** The screen's pixels per dp. */
    public float density() {
        return activity.getResources().getDisplayMetrics().density;
    }

    /** Taps the menu button at the top right, which opens or closes the side menu. */
    public void menu() {
        tapAt(378 * density(), 22 * density());
    }

    /** Opens the side menu and taps the entry. */
    public void menu(String entry) {
        menu();
        tap(entry);
    }

    /** A finger drag across the window (pixels), lifted while moving (it may fling); then lets the screen settle. */
    public void swipe(float x1, float y1, float x2, float y2) {
        drag(x1, y1, x2, y2, 0);
    }

    /** A finger drag across the window (pixels), held still before lifting: no fling is left running to swallow the next tap. */
    public void dragAndHold(float x1, float y1, float x2, float y2) {
        drag(x1, y1, x2, y2, 5);
    }

    /** Ten moves from the first point to the second, then the given number of still moves (50 ms apart), the lift, the screen settled. */
    private void drag(float x1, float y1, float x2, float y2, int stills) {
        View root = root();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        for (int i = 0; i < stills; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    public List<EditText> fields() {
        List<EditText> out = new ArrayList<>();
        for (TextView view : textViews()) {
            if (view instanceof EditText) {
                out.add((EditText) view);
            }
        }
        return out;
    }

    /** Types into the index-th field on screen, giving it the focus first as a tap does. */
    public void type(int index, String value) {
        EditText field = fields().get(index);
        field.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        field.setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the values into the last fields on screen (the front page's); each edit ends as leaving the field does. */
    public void enter(String... values) {
        List<EditText> all = fields();
        List<EditText> mine = all.subList(all.size() - values.length, all.size());
        for (int i = 0; i < values.length; i++) {
            EditText field = mine.get(i);
            field.requestFocus();
            waitFor(() -> false, 200);
            field.setText(values[i]);
            field.clearFocus();
            waitFor(() -> false, 200);
        }
    }

    /** Types into the search field (the first on screen), presses the keyboard's Search key and lets it take effect. */
    public void search(String term) {
        type(0, term);
        fields().get(0).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The page on top of the app's page stack. */
    public Page stackTop() throws Exception {
        Field stack = AppScreen.class.getDeclaredField("viewStack");
        stack.setAccessible(true);
        return ((PageStack) stack.get(MerchantScreens.getAppState())).peek();
    }

    /** The page in front: the top of the app's page stack, or its newest child page. */
    public Page topPage() throws Exception {
        Page page = stackTop();
        while (page.getChildren().count() > 0) {
            page = (Page) page.getChildren().at(page.getChildren().count() - 1);
        }
        return page;
    }

    public void back() {
        activity.onBackPressed();
        settle();
    }

    /** Delivers the Stripe stand-in's answer to the payment confirmation, as the system would. */
    public void deliverStripeResult() {
        shadowOf(activity).callOnActivityResult(Stripe.PAYMENT_REQUEST_CODE, Activity.RESULT_OK, null);
    }

    /** Draws one frame of the window: scroll animations (page and gallery paging) advance only when drawn. */
    public Bitmap frame() {
        View root = root();
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            frame.eraseColor(Color.TRANSPARENT);
        }
        root.draw(new Canvas(frame));
        return frame;
    }

    public File screenshot(String name) throws IOException {
        Bitmap bitmap = frame();
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
