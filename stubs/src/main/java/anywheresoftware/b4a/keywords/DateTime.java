// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.keywords.DateTime), written from this program's calls.
// Dates as milliseconds since 1970 (ticks), formatted and parsed with one settable pattern.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateTime {
    private static volatile String dateFormat = "MM/dd/yyyy";

    /** The pattern (java.text.SimpleDateFormat) Date and DateParse use. */
    public static void setDateFormat(String pattern) {
        new SimpleDateFormat(pattern);   // rejects a bad pattern here
        dateFormat = pattern;
    }

    public static long getNow() { return System.currentTimeMillis(); }

    /** The ticks as text in the date format. */
    public static String Date(long ticks) { return new SimpleDateFormat(dateFormat).format(new java.util.Date(ticks)); }

    /** Ticks of a date written in the date format. */
    public static long DateParse(String date) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(dateFormat);
        f.setLenient(false);
        return f.parse(date).getTime();
    }
}
