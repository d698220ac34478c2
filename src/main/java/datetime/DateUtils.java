package datetime;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day helpers in the default time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * True when both instants fall on the same local calendar day.
     */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA)
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Number of calendar days from the day of {@code from} to the day of {@code to} (negative when
     * {@code to} is earlier), counted between local midnights.
     */
    public static long getDayInterval(Date from, Date to) {
        long start = startOfDay(from);
        long end = startOfDay(to);
        // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one day.
        return Math.round((end - start) / (double) (24L * 60 * 60 * 1000));
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
