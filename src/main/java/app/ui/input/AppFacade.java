/*
 * Static entry point the rest of the app calls for platform services. Most methods forward to
 * Platform, which holds a static key-value map, preferences, threading and device calls. Others go
 * to the GlobalStore that setup puts in that map under "SWCGlobal", and getGlobal looks it up
 * again on each call. So setup has to run before any method that goes through getGlobal or
 * getSettings: until then getGlobal returns null and the chained call throws a
 * NullPointerException. The other methods return constants or convert between String and Text.
 */
package app.ui.input;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AppFacade {

    public static boolean isAvailable() {
        return Platform.isAvailable();
    }

    public static boolean isDisabled() {
        return false;
    }

    public static boolean isRestricted() {
        return Platform.isRestricted();
    }

    public static Text getNullText() {
        return null;
    }

    public static Text nullFor(Text text) {
        return null;
    }

    /**
     * Always throws; the exception message is the string of s.
     */
    public static void fail(Text s, Text userFacingMessage) {
        throw new RuntimeException(s.getString());
    }

    public static float getZeroScale() {
        return 0f;
    }

    public static float getZero() {
        return 0f;
    }

    public static void noOp(Text reason) {
    }

    /**
     * True only when the key holds an EmptyHolder, which JsonParser stores for a JSON null. A
     * missing key gives false as long as valueFor returns null for it, because null is never an
     * instance of any type.
     */
    public static boolean isNullValue(Text key, Dictionary responseDict) {
        Object obj = responseDict.valueFor(key);
        return obj instanceof EmptyHolder;
    }

    public static void vibrate() {
        Platform.vibrate();
    }

    public static Text passThrough(Text text, Text replaceWith) {
        return text;
    }

    /**
     * The store is put in the map before initialize runs, so code reached from initialize that
     * calls getGlobal already finds it. A second call replaces the stored store.
     */
    public static void setup(GlobalSettings settings) {
        GlobalStore global = new GlobalStore(settings);
        put(global, new Text("SWCGlobal"));
        global.initialize();
    }

    public static GlobalSettings getSettings() {
        return getGlobal().getSettings();
    }

    public static GlobalStore getGlobal() {
        return (GlobalStore)get(new Text("SWCGlobal"));
    }

    public static SafeList sortedCopy(SafeList list) {
        return Platform.sortedCopy(list);
    }

    public static Text getDeviceId() {
        return Platform.getDeviceId();
    }

    /**
     * Turns a raw String into a Text and returns any other object unchanged. The cast is
     * unchecked, so a wrong T fails only where the caller uses the result.
     */
    public static <T> T wrapValue(Object arrayItem) {
        if( arrayItem instanceof String) {
            return (T)new Text((String)arrayItem);
        } else {
            return (T)arrayItem;
        }
    }

    /**
     * The reverse of wrapValue: a Text gives its String, and anything else, null included, comes
     * back as it was.
     */
    public static <T> T unwrapValue(Object arrayItem) {
        if( arrayItem instanceof Text) {
            return (T)((Text)arrayItem).getString();
        } else {
            return (T)arrayItem;
        }
    }

    public static ViewContainer getRootView() {
        return getGlobal().getRootView();
    }

    /**
     * Returns the device zone's current offset from UTC in seconds, with daylight saving added
     * only while it is in effect now. For example, a raw offset of 3600000 ms plus 3600000 ms of
     * DST gives 7200000 / 1000 = 7200.
     */
    public static long getTimezoneOffset() {
        GregorianCalendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();
        int offset = timeZone.getRawOffset();
        if(timeZone.inDaylightTime(new Date())){
            offset = offset + timeZone.getDSTSavings();
        }
        return offset / 1000;
    }

    public static Size getScreenSize() {
        return getGlobal().getSize();
    }

    public static float fromPixels(float value) {
        return getGlobal().fromPixels(value);
    }

    public static float toPixels(float value) {
        return getGlobal().toPixels(value);
    }

    public static void register(ViewsHandler viewHandler) {
        getGlobal().register(viewHandler);
    }

    /**
     * Rounds toward positive infinity before narrowing: 2.1 gives 3 and -2.1 gives -2.
     */
    public static int ceilToInt(float value) {
        return (int) Math.ceil(value);
    }

    /**
     * Component 0 to 3 selects red, green, blue or alpha, scaled to the range 0 to 1; see
     * Platform.getComponent.
     */
    public static float getComponent(int component, ColorValue color) {
        return Platform.getComponent(component, color);
    }

    public static void clearPreference(Text key) {
        Platform.clearPreference(key);
    }

    public static void savePreference(Text value, Text key) {
        Platform.savePreference(value, key);
    }

    public static Text loadPreference(Text key) {
        return Platform.loadPreference(key);
    }

    public static void runInBackground(Task runnable) {
        Platform.runInBackground(runnable);
    }

    public static void runAfterDelay(final Task runnable, float delaySeconds) {
        Platform.runAfterDelay(runnable, delaySeconds);
    }

    /**
     * Always goes through the activity's runOnUiThread, which runs the task at once when the
     * caller is already on the UI thread.
     */
    public static void runOnMain(Task runnable) {
        getGlobal().getSettings().runOnUiThread(new MainExecuteRunnable(runnable));
    }

    /**
     * Keys are compared by their string, so two Text objects with the same contents address the
     * same slot, and a later put replaces the earlier value.
     */
    public static void put(Object object, Text key) {
        Platform.put(object, key);
    }

    public static Object get(Text key) {
        return Platform.get(key);
    }

    /**
     * The launch parameter of that name (a, view, q, overlay), or null when it was not given.
     */
    public static Text getParameter(Text key) {
        // Reads from AppHelper's global object in app.ui.controls, not from the GlobalStore that
        // getGlobal returns.
        return app.ui.controls.AppHelper.getGlobal().getParameter(key);
    }

    public static float colorComponent(int component, ColorValue color) {
        return getComponent(component, color);
    }

    /**
     * Keeps the address of the previewed app's image (a launch by app name) as a global value.
     */
    public static void setPreviewImage(Text url) {
        // A later call replaces the stored address, and get with the same key reads it back.
        put(url, new Text("SWCPreviewImage"));
    }
}
