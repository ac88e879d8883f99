/*
 * Converts between org.json and the app's Dictionary and SafeList types, and parses colors and
 * base64.
 */
package app.ui.input;

import android.graphics.Color;
import android.util.Base64;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static Text toJsonString(Dictionary v) {
        // Recursive mode is on only while the JSONObject copies the dictionary, and it is reset
        // right after.
        v.setRecursive(true);
        JSONObject object = new JSONObject(v);
        v.setRecursive(false);
        return new Text( object.toString() );
    }

    /**
     * On any failure, including text that Color.parseColor rejects, the result is opaque black.
     */
    public static ColorValue parseColor(Text hexColor) {
        try {
            return new ColorValue(Color.parseColor(hexColor.getString()));
        } catch (Exception e) {
            return ColorValue.fromRgba(0, 0, 0, 1);
        }
    }

    /**
     * Nested objects and arrays are converted recursively. Double and Integer values become
     * Metric, JSON null becomes an EmptyHolder, and any other value is stored as org.json returned
     * it.
     */
    private static Dictionary<String, Object> convertObject( JSONObject jsonObject ) throws JSONException {
        Dictionary<String, Object> map = new Dictionary<>();
        Iterator<String> keysItr = jsonObject.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = jsonObject.get(key);

            if (value instanceof JSONArray) {
                value = convertArray((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = convertObject((JSONObject) value);
            } else if (value instanceof Double) {
                value = new Metric((Double)value);
            } else if (value instanceof Integer) {
                value = new Metric(((Integer)value).intValue());
            } else {
                if( jsonObject.isNull(key)) {
                    value = new EmptyHolder();
                }
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Only nested arrays and objects are converted. Other elements are added as org.json returned
     * them, so numbers are not wrapped in Metric and JSON null is not replaced by EmptyHolder.
     */
    private static SafeList convertArray( JSONArray jsonArray ) throws JSONException {
        SafeList list = new SafeList();
        for ( int i = 0; i < jsonArray.length(); i++ ) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONArray) {
                value = convertArray((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = convertObject((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode( data, Base64.DEFAULT );
    }

    /**
     * Text that is not a JSON object fails in the JSONObject constructor. The exact text "[]" then
     * gives an empty dictionary, while any other failure, such as "[1]" or "[ ]", is printed and
     * returns null.
     */
    public static Dictionary<String, Object> parseDictionary(Text data) {
        try {
            JSONObject object = new JSONObject(data.getString());
            Dictionary<String, Object> map = new Dictionary<>();
            if ( object != JSONObject.NULL) {
                map = convertObject(object);
            }
            return map;

        } catch (Exception ex) {
            if( "[]".equals(data.getString()) ) {
                return new Dictionary<>(); // empty
            }
            MathUtil.print(new Text( "jsonStringToDictionary failed with:" + ex.getMessage()));
            return null;
        }
    }

}
