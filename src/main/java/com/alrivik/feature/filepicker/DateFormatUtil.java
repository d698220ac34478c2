package com.alrivik.feature.filepicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Date formatting for the file and history lists. Formatters are cached per thread and pattern, since a
 * SimpleDateFormat must not be shared between threads.
 */
public final class DateFormatUtil {

    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATTERS =
            new ThreadLocal<Map<String, SimpleDateFormat>>() {
                @Override
                protected Map<String, SimpleDateFormat> initialValue() {
                    return new HashMap<>();
                }
            };

    private DateFormatUtil() {
    }

    public static SimpleDateFormat getFormatter(String pattern) {
        Map<String, SimpleDateFormat> cache = FORMATTERS.get();
        SimpleDateFormat formatter = cache.get(pattern);
        if (formatter == null) {
            formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            cache.put(pattern, formatter);
        }
        return formatter;
    }

    public static boolean isSameDay(long firstMillis, long secondMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstMillis);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondMillis);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A list time: only the clock time for today, the date and time otherwise.
     */
    public static String formatTime(long millis) {
        String pattern = isSameDay(millis, System.currentTimeMillis()) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return getFormatter(pattern).format(new Date(millis));
    }
}
