/*
 * Formats and parses dates with a SimpleDateFormat built from pattern on every call. setPattern
 * must therefore run before either method, since a null pattern throws NullPointerException.
 */
package app.ui.input;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    private Text pattern;

    public Text formatDate(DateTime d) {
        SimpleDateFormat f = new SimpleDateFormat();
        // SimpleDateFormat reads Y as week year, so each Y becomes y to use the calendar year; for
        // example, YYYY-MM-dd becomes yyyy-MM-dd.
        f.applyPattern(pattern.getValue().replace("Y", "y"));
        return new Text(f.format(d.getDate()));
    }
    
    public DateTime parseDate(Text d) {
        try {
            SimpleDateFormat f = new SimpleDateFormat();
            f.applyPattern(pattern.getValue().replace("Y", "y"));
            new Date();
            Date parsing = f.parse(d.getValue());
            return new DateTime(parsing);
        } catch (ParseException pe) {
            // Unparsable input throws, so no caller takes it for the present time.
            throw new RuntimeException("Date not parsable: " + d.getValue());
        }
    }

    public void setPattern(Text pattern) {
        this.pattern = pattern;
    }
    
}
