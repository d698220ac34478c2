package app.download.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the download list: the day a record was created (section titles) and how long a download took.
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /** The calendar day of a time, e.g. 2024-05-01. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** A duration in milliseconds as hours/minutes/seconds, e.g. 1分05秒 or 3秒. */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        if (seconds == 0L && millis > 0L) {
            seconds = 1L;
        }
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        if (hours > 0L) {
            return String.format(Locale.getDefault(), "%d小时%02d分%02d秒", hours, minutes, secs);
        }
        if (minutes > 0L) {
            return String.format(Locale.getDefault(), "%d分%02d秒", minutes, secs);
        }
        return secs + "秒";
    }
}
