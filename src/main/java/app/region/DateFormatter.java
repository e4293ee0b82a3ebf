/*
 * Formats an epoch-millisecond timestamp as two-digit month-day and 24-hour hour:minute text.
 */
package app.region;

import org.apache.commons.lang3.time.FastDateFormat;

public class DateFormatter {
    public static String formatDateTime(long date) {
        FastDateFormat instance = FastDateFormat.getInstance("MM-dd HH:mm");
        return instance.format(date);
    }
}
