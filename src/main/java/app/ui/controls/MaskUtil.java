/*
 * Decides whether one value character fits one mask position. '#' takes any digit. An 'H' pair
 * allows 00–23: the first digit must be 0–2, and the second must be 0–3 after a '2', otherwise
 * 0–9. An 'm' pair allows 00–59.
 */
package app.ui.controls;

import app.ui.input.Text;

public class MaskUtil {

    static public boolean isMaskChar(char maskValue)
    {
        return maskValue == '#' || maskValue == 'H' || maskValue == 'm';
    }

    /**
     * A pair is recognised by the previous mask character. Any mask character other than '#', 'H'
     * or 'm' leaves allowedChars null, so the method returns false.
     */
    static public boolean isMaskValid(char value, char maskValue, char previousValue, char previousMaskValue)
    {
        Text allowedChars = null;
        Text v = Strings.fromChar(value);
        Text pv = Strings.fromChar(previousValue);

        if (maskValue == '#')
            allowedChars = new Text("0123456789");
        else if (maskValue == 'H' && previousMaskValue != 'H')
            allowedChars = new Text("012");
        else if (maskValue == 'H' && previousMaskValue == 'H')
            allowedChars = new Text("2").equalsText(pv) ? new Text("0123") : new Text("0123456789");
        else if (maskValue == 'm' && previousMaskValue != 'm')
            allowedChars = new Text("012345");
        else if (maskValue == 'm' && previousMaskValue == 'm')
            allowedChars = new Text("0123456789");

        // The character is turned into a one-character Text and looked up in the allowed set, so
        // the '\0' padding is rejected.
        if (allowedChars != null)
            return allowedChars.contains(v);

        return false;
    }
}
