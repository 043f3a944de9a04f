package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates of track files: GPX times in UTC and stamps for file names.
 */
public class DateUtils {
    private static String format(Date date, String pattern, boolean utc) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        if (utc) {
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return f.format(date);
    }

    /** The UTC date as year, month and day joined by the separator. */
    public static String formatDate(Date date, String separator) {
        // The separator is quoted so letters in it are not read as pattern codes: "-" gives
        // 2013-05-31.
        return format(date, "yyyy'" + separator + "'MM'" + separator + "'dd", true);
    }

    /** The UTC time as hours, minutes and seconds joined by the separator. */
    public static String formatTime(Date date, String separator) {
        return format(date, "HH'" + separator + "'mm'" + separator + "'ss", true);
    }

    public static String formatTimestamp(Date date) {
        // Local time, unlike the UTC date and time.
        return format(date, "yyyy-MM-dd HH:mm:ss", false);
    }

    /** An XML (GPX) time such as 2013-05-31T15:58:00Z, with optional fractions and offset. */
    public static Date parseXmlDate(String text) {
        String t = text.trim();
        // Whatever follows the 19 characters of seconds is the zone, with fractions dropped:
        // ".250+02:00" leaves "+02:00".
        String zone = t.length() > 19 ? t.substring(19).replaceFirst("^\\.\\d+", "") : "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // No zone, or "Z", means UTC; "+02:00" becomes GMT+02:00.
        f.setTimeZone(TimeZone.getTimeZone(zone.length() == 0 || zone.equals("Z") ? "UTC" : "GMT" + zone));
        try {
            // Texts shorter than 19 characters, or that cannot be parsed, give null.
            return f.parse(t.substring(0, 19));
        } catch (Exception ex) {
            return null;
        }
    }
}
