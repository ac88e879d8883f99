/*
 * Thin static front for JsonParser, plus UTF-8 encoding.
 */
package app.ui.input;

import java.io.UnsupportedEncodingException;

public class JsonCodec {
    public static Text toJsonString(Dictionary dictionary) {
        return JsonParser.toJsonString(dictionary);
    }

    public static Dictionary<String, Object> parseDictionary(Text data) {
        return JsonParser.parseDictionary(data);
    }

    public static ColorValue toColor(Text text) {
        return JsonParser.parseColor(text);
    }

    public static byte[] decodeBase64(String data) {
        return JsonParser.decodeBase64(data);
    }

    public static byte[] toUtf8Bytes(String s) {
        // Every Java platform supports UTF-8, so the checked exception is only rethrown as an
        // unchecked one.
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
