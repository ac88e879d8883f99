package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.input.AppFacade;
import app.ui.input.GlobalSettings;
import app.ui.input.Text;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    public AppHarness start(Intent intent) {
        server = StubServer.start(0);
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
            SystemClock.sleep(0);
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

    /** Taps the middle of the view showing the text, as a finger would, and lets it take effect. */
    public void tap(String text) {
        TextView view = find(text);
        if (view == null) {
            throw new AssertionError("Not on screen: " + text + " in " + texts());
        }
        tap(view);
    }

    public void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapAt(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Taps a point of the window, in pixels. */
    public void tapAt(float x, float y) {
        long down = SystemClock.uptimeMillis();
        root().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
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

    /** The page in front: the top of the app's page stack, or its newest child page. */
    public app.ui.controls.Page topPage() throws Exception {
        java.lang.reflect.Field stack = app.checkout.AppScreen.class.getDeclaredField("viewStack");
        stack.setAccessible(true);
        app.ui.controls.Page page = ((app.ui.controls.PageStack) stack.get(app.checkout.MerchantScreens.getAppState())).peek();
        while (page.getChildren().count() > 0) {
            page = (app.ui.controls.Page) page.getChildren().at(page.getChildren().count() - 1);
        }
        return page;
    }

    public void back() {
        activity.onBackPressed();
        settle();
    }

    public File screenshot(String name) throws IOException {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
