/*
 * Static date helpers built on DateFormatter and CalendarHelper: parsing and formatting text with
 * a pattern, shifting a time by the app's timezone offset, adding one calendar field at a time,
 * and measuring seconds between times. Each call creates its own formatter or calendar, so no
 * state is shared between calls. secondsBetween, secondsBetweenTexts and safeTransformText catch
 * any exception, print its message and fall back to 0 or an empty text.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.CalendarHelper;
import app.ui.input.DateComponents;
import app.ui.input.DateFormatter;
import app.ui.input.DateTime;
import app.ui.input.MathUtil;
import app.ui.input.Text;

public class NumberUtils {
    public static long secondsBetween(DateTime startDateTime, DateTime endDateTime) {
        long differenceSeconds;
        try {
            // Any exception here is printed and the result becomes 0, so callers cannot tell a
            // failure from two equal times.
            differenceSeconds = Long.valueOf(endDateTime.secondsSince(startDateTime));
        } catch (Exception ex) {
            MathUtil.printFormatted(new Text("%@"), new Text(ex.getMessage()));
            differenceSeconds = 0;
        }
        return differenceSeconds;
    }

    public static Text defaultDatePattern() {
        return new Text("yyyy-MM-dd HH:mm:ss");
    }

    public static Text transformText(Text text) {
        // Formats the current moment, so the text argument serves only as the output pattern.
        DateTime now = DateTime.now();
        DateFormatter dateFormatter = new DateFormatter();
        dateFormatter.setPattern(text);
        return dateFormatter.formatDate(now);
    }

    public static Text transformTextWith(Text text, Text pattern) {
        new DateTime();
        DateFormatter dateFormatter = new DateFormatter();
        dateFormatter.setPattern(pattern);
        // The same pattern both parses text and formats the shifted result, so the output keeps
        // the input's layout but is moved by the timezone offset.
        DateTime parsedDate = dateFormatter.parseDate(text);
        return dateFormatter.formatDate(applyTimezoneOffset(parsedDate));
    }

    public static Text safeTransformText(Text text, Text inputPattern, Text outputPattern) {
        // Starts empty so that both a thrown error and a null formatted result return an empty
        // text.
        Text resultText = new Text("");
        try {
            DateTime parsedDate = parseWithPattern(text, inputPattern);
            Text formattedDate = applyToText(parsedDate, outputPattern);
            if (formattedDate != null) {
                resultText = formattedDate;
            }
        } catch (Exception exception) {
            MathUtil.printFormatted(new Text("%@"), new Text(exception.getMessage()));
        }
        return resultText;
    }

    public static Text applyToText(DateTime dateTime, Text text) {
        DateFormatter dateFormatter = new DateFormatter();
        dateFormatter.setPattern(text);
        return dateFormatter.formatDate(dateTime);
    }

    public static DateTime applyTimezoneOffset(DateTime dateTime) {
        // Adds AppFacade's timezone offset, in seconds, to the given time.
        return DateTime.plusSeconds(AppFacade.getTimezoneOffset(), dateTime);
    }

    public static DateTime addYears(int years, DateTime dateTime) {
        // A fresh component set with one field filled; addYears, addMonths, addDays and addMinutes
        // differ only in which field carries the amount.
        DateComponents components = new DateComponents();
        components.year = years;
        return CalendarHelper.create().addComponents(components, dateTime, 0);
    }

    /**
     * Both texts are parsed with pattern. The result is endText's time minus startText's,
     * or 0 when either fails to parse.
     */
    public static long secondsBetweenTexts(Text startText, Text endText, Text pattern) {
        long result;
        try {
            DateTime startDate = parseWithPattern(startText, pattern);
            DateTime endDate = parseWithPattern(endText, pattern);
            result = secondsBetween(startDate, endDate);
        } catch (Exception exception) {
            MathUtil.printFormatted(new Text("%@"), new Text(exception.getMessage()));
            result = 0;
        }
        return result;
    }

    public static DateTime addMonths(int months, DateTime dateTime) {
        DateComponents components = new DateComponents();
        components.month = months;
        return CalendarHelper.create().addComponents(components, dateTime, 0);
    }

    public static DateTime addDays(int days, DateTime dateTime) {
        DateComponents components = new DateComponents();
        components.day = days;
        return CalendarHelper.create().addComponents(components, dateTime, 0);
    }

    public static DateTime addMinutes(int minutes, DateTime dateTime) {
        DateComponents components = new DateComponents();
        components.minute = minutes;
        return CalendarHelper.create().addComponents(components, dateTime, 0);
    }

    public static DateTime parseWithPattern(Text text, Text pattern) {
        DateFormatter dateFormatter = new DateFormatter();
        dateFormatter.setPattern(pattern);
        // Parse failures are not caught here, which is why safeTransformText and
        // secondsBetweenTexts wrap their calls in try blocks.
        DateTime parsedDate = dateFormatter.parseDate(text);
        return parsedDate;
    }
}
