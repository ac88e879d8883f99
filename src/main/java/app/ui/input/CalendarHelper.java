/*
 * Gregorian-only date arithmetic and field reads. One Calendar is reused by every call: each
 * method first resets it with setTime and then reads or adds fields, so calls never depend on what
 * an earlier call left behind.
 */
package app.ui.input;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarHelper {

    private Calendar calendar;

    /**
     * Any identifier other than Gregorian throws at construction.
     */
    public CalendarHelper(CalendarIdentifier identifier) {
        if( identifier != CalendarIdentifier.NSCalendarIdentifierGregorian) {
            throw new RuntimeException("Calendar identifier not implemented");
        }
        calendar = new GregorianCalendar();
    }

    public static CalendarHelper create() {
        return new CalendarHelper(CalendarIdentifier.NSCalendarIdentifierGregorian);
    }

    /**
     * Only option 0 is accepted. The fields are added in the order day, weekday, hour, minute,
     * month, year, and Calendar clamps the day when a month is shorter. So on the 30th of a 31-day
     * month that is followed by a 28-day month, adding day 1 and month 1 gives the 31st and then
     * the 28th of the next month. Adding the month first would give the 28th and then the 1st of
     * the month after.
     */
    public DateTime addComponents(DateComponents dateComponents, DateTime dateTime, int option) {
        if( option != 0) {
            throw new RuntimeException("Option not specified");
        }
        calendar.setTime(dateTime.getDate());
        calendar.add(Calendar.DAY_OF_MONTH, dateComponents.day);
        calendar.add(Calendar.DAY_OF_MONTH, dateComponents.weekday);
        calendar.add(Calendar.HOUR, dateComponents.hour);
        calendar.add(Calendar.MINUTE, dateComponents.minute);
        calendar.add(Calendar.MONTH, dateComponents.month);
        calendar.add(Calendar.YEAR, dateComponents.year);
        return new DateTime(calendar.getTime());
    }

    /**
     * Fills only the one field that matches calendarUnit in a new DateComponents, and throws for
     * any other unit.
     */
    public DateComponents getComponents(CalendarUnit calendarUnit, DateTime dateTime) {
        calendar.setTime(dateTime.getDate());
        if( calendarUnit == CalendarUnit.NSCalendarUnitWeekday) {
            DateComponents component = new DateComponents();
            // DAY_OF_WEEK counts from Sunday as 1 to Saturday as 7.
            component.weekday = calendar.get(Calendar.DAY_OF_WEEK);
            return component;
        } else if( calendarUnit == CalendarUnit.NSCalendarUnitDay) {
            DateComponents component = new DateComponents();
            component.day = calendar.get(Calendar.DAY_OF_MONTH);
            return component;
        } else if( calendarUnit == CalendarUnit.NSCalendarUnitMonth) {
            DateComponents component = new DateComponents();
            component.month = calendar.get(Calendar.MONTH) + 1; // Java month starts at 0 for Jan
            return component;
        } else if( calendarUnit == CalendarUnit.NSCalendarUnitYear ) {
            DateComponents component = new DateComponents();
            component.year = calendar.get(Calendar.YEAR);
            return component;
        } else if( calendarUnit == CalendarUnit.NSCalendarUnitHour) {
            DateComponents component = new DateComponents();
            // HOUR_OF_DAY is the 24-hour field, so 15:00 gives 15.
            component.hour = calendar.get(Calendar.HOUR_OF_DAY);
            return component;
        } else if( calendarUnit == CalendarUnit.NSCalendarUnitMinute) {
            DateComponents component = new DateComponents();
            component.minute = calendar.get(Calendar.MINUTE);
            return component;
        } else {
            throw new RuntimeException("Not implemented for chosen calendar unit");
        }
    }

    /**
     * Returns the range of days in the month of dateTime as a Bounds, with width as the first day
     * (1) and height as the count: a 29-day February gives width 1, height 29. Any other pair of
     * units throws.
     */
    public Bounds getRange(CalendarUnit smaller, CalendarUnit larger, DateTime dateTime) {
        calendar.setTime(dateTime.getDate());
        if(smaller == CalendarUnit.NSCalendarUnitDay && larger == CalendarUnit.NSCalendarUnitMonth) {
            int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            Bounds bounds = new Bounds();
            bounds.width = 1;
            bounds.height = max;
            return bounds;
        } else {
            throw new RuntimeException("Not implemented for chosen calendar units");
        }
    }
}
