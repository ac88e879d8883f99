/*
 * Calendar identifiers; Gregorian is the only one listed.
 */
package app.ui.input;

public enum CalendarIdentifier {
    NSCalendarIdentifierGregorian,
}
