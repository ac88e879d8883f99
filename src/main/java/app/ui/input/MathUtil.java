/*
 * Static float wrappers around java.lang.Math that cast the double results to float, plus console
 * printing, an exit hook and builders for Bounds.
 */
package app.ui.input;

public class MathUtil {

    public static float cos(float f) {
        return (float) Math.cos(f);
    }

    public static float sin(float f) {
        return (float) Math.sin(f);
    }
    
    /**
     * Throws ArithmeticException when v is outside the int range.
     */
    public static int toIntExact(long v) {
        return Math.toIntExact(v);
    }

    public static int round(float v) {
        // Math.round(float) rounds halves up: 2.5 gives 3, -2.5 gives -2, and NaN gives 0.
        return Math.round(v);
    }

    public static float floor(float f) {
        return (float) Math.floor(f);
    }

    public static float ceil(float f) {
        return (float) Math.ceil(f);
    }

    public static float sqrt(float f) {
        return (float) Math.sqrt(f);
    }

    public static double sqrt(double f) {
        return Math.sqrt(f);
    }

    public static void print(Text t) {
        System.out.println(t.getValue());
    }


    /**
     * Values that are not Text are formatted through toString, so value must not be null.
     */
    public static void printFormatted(Text format, Object value) {
        
        if (value instanceof Text)
            print(Text.format(format, (Text) value));
        else
            print(Text.format(format, new Text(value.toString())));
    }

    /**
     * The argument is ignored; this calls finish() on AppFacade.getSettings() rather than ending
     * the process.
     */
    public static void exit(int i) {
        AppFacade.getSettings().finish();
    }

    public static float pow(float f, float e) {
        return (float) Math.pow(f, e);
    }

    /**
     * x goes into width and y goes into height.
     */
    public static Bounds intPoint(int x, int y) {
        Bounds b = new Bounds();
        b.width = x;
        b.height = y;
        return b;
    }

    public static Bounds intPointFromLong(long x, int y) {
        // The cast keeps the low 32 bits, so 4294967297 becomes 1.
        return intPoint((int)x, y);
    }


    public static float atan(float f) {
        return (float) Math.atan(f);
    }

    public static long identity(long l) {
        return l;
    }
}
