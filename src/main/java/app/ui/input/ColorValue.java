/*
 * Immutable ARGB color built from Android Color constants or from float channels in the range 0 to
 * 1.
 */
package app.ui.input;

import android.graphics.Color;

public class ColorValue {
    private int argb;

    public ColorValue(int argb) {
        this.argb = argb;
    }

    /**
     * Clamps to the range 0 to 1 and then rounds the scaled value: 0.5 gives Math.round(127.5) =
     * 128, 1.2 gives 255 and -0.3 gives 0.
     */
    private static int toByte(float value) {
        float tempVal = value;
        if( tempVal > 1 ) tempVal = 1;
        else if( tempVal < 0 ) tempVal = 0;
        return Math.round(255 * tempVal);
    }

    public static ColorValue black() {
        return new ColorValue(Color.BLACK);
    }

    /**
     * The same level fills red, green and blue, so the result is a shade of gray with the given
     * alpha.
     */
    public static ColorValue grayWithAlpha(float level, float alpha) {
        int newColor = Color.argb(toByte(alpha), toByte(level), toByte(level), toByte(level));
        return new ColorValue(newColor);
    }

    public static ColorValue fromRgba(float r, float g, float b, float a) {
        int newColor = Color.argb(toByte(a), toByte(r), toByte(g), toByte(b));
        return new ColorValue(newColor);
    }

    public static ColorValue blue() {
        return new ColorValue(Color.BLUE);
    }

    public static ColorValue transparent() {
        return new ColorValue(Color.TRANSPARENT);
    }

    public static ColorValue orange() {
        return new ColorValue(Color.parseColor("#FFA500"));
    }

    public static ColorValue darkGray() {
        return new ColorValue(Color.DKGRAY);
    }

    public static ColorValue gray() {
        return new ColorValue(Color.GRAY);
    }

    public static ColorValue green() {
        return new ColorValue(Color.GREEN);
    }

    public static ColorValue lightGray() {
        return new ColorValue(Color.LTGRAY);
    }

    public static ColorValue red() {
        return new ColorValue(Color.RED);
    }

    public static ColorValue white() {
        return new ColorValue(Color.WHITE);
    }

    public static ColorValue yellow() {
        return new ColorValue(Color.YELLOW);
    }

    public int getArgb() {
        return argb;
    }
}
