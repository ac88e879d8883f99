package app.ui.input;

/**
 * Parts of calendars/dates representation (day, month etc).
 */

public enum CalendarUnit {
    /**
     * Declared order fixes ordinal(); append new units at the end to keep existing ordinals.
     */
    NSCalendarUnitDay,
    NSCalendarUnitMonth,
    NSCalendarUnitWeekday,
    NSCalendarUnitYear,
    NSCalendarUnitHour,
    NSCalendarUnitMinute,
}
