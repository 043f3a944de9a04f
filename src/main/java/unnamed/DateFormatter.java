package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates for the logs.
 */
public class DateFormatter {
    public static String format(Date date) {
        // Uses the device's time zone, with a new formatter on each call because SimpleDateFormat
        // is not thread-safe.
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(date);
    }
}
