/*
 * Static helpers that convert between Text and numbers, characters or Dictionary JSON, and split
 * Text into single characters.
 */
package app.ui.controls;

import app.ui.input.Dictionary;
import app.ui.input.JsonCodec;
import app.ui.input.Metric;
import app.ui.input.SafeList;
import app.ui.input.Text;

public class Strings {

    public static Text fromValue(Dictionary fromObject) {
        return JsonCodec.toJsonString(fromObject);
    }

    public static double toDouble(Text value) {
        return value.toDouble();
    }

    public static Dictionary toValue(Text jsonString) {
        return JsonCodec.parseDictionary(jsonString);
    }

    /**
     * Reads at most the first nine characters, so any nine-digit value fits an int: "12345678901"
     * is read as 123456789.
     */
    public static int toInt(Text text) {
        Text substring = (text.charCount() > 9) ? text.left(9) : text;
        return substring.toInt();
    }

    public static Text fromInt(int i) {
        return Text.format(new Text("%i"), (i));
    }

    public static Text fromDouble(double d) {
        return Metric.of(d).toText();
    }

    public static Text fromFloat(float f) {
        return Text.format(new Text("%1.6f"), (f));
    }

    public static Text fromLong(long l) {
        return Text.format(new Text("%ld"), (l));
    }

    public static Text fromChar(char c) {
        return Text.format(new Text("%c"), (c));
    }

    /**
     * Gives one single-character Text per index of from; empty input gives an empty list.
     */
    public static SafeList split(Text from) {
        SafeList parts = new SafeList();
        for (int i = 0; i < from.length; i++) {
            parts.add(from.substring(i).left(1));
        }
        return parts;
    }
}
