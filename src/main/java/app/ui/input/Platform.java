/*
 * Android implementations behind AppFacade: a static key-value map, SharedPreferences storage,
 * background and delayed execution, vibration, device id, color channels and sorting. Apart from
 * the map, the color and the sort, each of these reaches the activity through AppFacade.getGlobal,
 * so AppFacade.setup must have run first.
 */
package app.ui.input;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.provider.Settings;

import java.util.Collections;
import java.util.HashMap;

public class Platform {

    /**
     * Process-wide map keyed by the string of a Text; it holds the GlobalStore and other globals.
     */
    private static HashMap<String, Object> values = new HashMap<>();

    /**
     * Returns the chosen channel divided by 255, so it lies in the range 0 to 1: for
     * ColorValue.red(), component 0 gives 1.0 and component 1 gives 0. Any component other than 0
     * to 3 gives 0.
     */
    public static float getComponent(int component, ColorValue color) {
        float value;
        if(component == 0) value = Color.red(color.getArgb());
        else if(component == 1) value = Color.green(color.getArgb());
        else if(component == 2) value = Color.blue(color.getArgb());
        else if(component == 3) value = Color.alpha(color.getArgb());
        else value = 0;
        value = value / 255f;
        return value;
    }

    public static Text getDeviceId() {
        String deviceId = Settings.Secure.getString(
                AppFacade.getGlobal().getSettings().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return new Text( deviceId );
    }

    /**
     * Sorts a new list and leaves the argument as it was. From API level 24 it uses List.sort with
     * NaturalOrder, and on older levels it uses Collections.sort with ObjectComparator, which
     * defers to the same compareNatural.
     */
    public static SafeList sortedCopy(SafeList list) {
        SafeList newList = new SafeList();
        newList.addAll(list);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            newList.sort( new NaturalOrder() );
        } else {
            Collections.sort(newList, new ObjectComparator());
        }
        return newList;
    }

    public static void clearPreference(Text key) {
        // Each key has its own private preferences file named after the key, holding one entry
        // under that same key. Putting null is the same as removing the entry.
        SharedPreferences mPrefs =  AppFacade.getSettings().getSharedPreferences(key.getString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key.getString(), null );
        editor.commit();
    }

    public static void savePreference(Text value, Text key) {
        SharedPreferences mPrefs =  AppFacade.getSettings().getSharedPreferences(key.getString(), Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString( key.getString(), value.getString() );
        editor.commit();
    }

    public static void runInBackground(Task runnable) {
        // Runs on AsyncTask's default executor.
        AsyncTask.execute( new BackgroundExecuteRunnable(runnable) );
    }

    public static void runAfterDelay(final Task runnable, float delaySeconds) {
        // Posting to the UI thread makes DelayedPost create its Handler on a thread that has a
        // Looper.
        AppFacade.getGlobal().getSettings().runOnUiThread( new DelayedPost(runnable, delaySeconds) );
    }

    public static void put(Object object, Text key) {
        values.put(key.getString(), object);
    }

    public static Object get(Text key) {
        return values.get(key.getString());
    }

    public static boolean isAvailable() {
        return true;
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static Text loadPreference(Text key) {
        SharedPreferences mPrefs =  AppFacade.getSettings().getSharedPreferences(key.getString(), Context.MODE_PRIVATE);
        String returnString = mPrefs.getString(key.getString(), null );
        if( returnString == null ) {
            return null;
        } else {
            return new Text(returnString);
        }
    }

    public static boolean isRestricted() {
        return false;
    }

    public static void vibrate() {
        Activity a = AppFacade.getGlobal().getSettings();
        Vibrator v = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 ms.
        v.vibrate(500);
    }
}
