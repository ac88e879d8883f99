/*
 * Wraps a java.util.Date and does second-based arithmetic and UTC formatting.
 */
package app.ui.input;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTime {
    private Date date;

    public DateTime() {
        this.date = new Date();
    }

    public static DateTime now() {
        return new DateTime();
    }

    public DateTime(Date date) {
        this.date = date;
    }

    /**
     * Returns a new DateTime at expirationDate plus elapsedSinceBorn seconds: 1000000 ms plus 5 s
     * gives 1005000 ms.
     */
    public static DateTime plusSeconds(long elapsedSinceBorn, DateTime expirationDate) {
        DateTime newDate = new DateTime();
        newDate.getDate().setTime( expirationDate.getDate().getTime() + (elapsedSinceBorn * 1000) );
        return newDate;
    }

    /**
     * Whole seconds from dateTime to this, cut toward zero by integer division: 1999 ms gives 1
     * and -1500 ms gives -1.
     */
    public long secondsSince(DateTime dateTime) {
        return ( this.getDate().getTime() - dateTime.getDate().getTime() ) / 1000;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        // yyyy-MM-dd HH:mm:ss +0000, in UTC whatever the device's zone
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String s = dateFormat.format(this.date);
        s += " +0000";
        return s;
    }

}
