/*
 * Decides whether a stored epoch-millisecond timestamp falls on a different calendar day than now,
 * comparing year and then day-of-year in the default time zone and locale.
 */
package app.util9;

import java.util.Calendar;

public class DateUtil {

    public static boolean isDifferentDay(long timeMills) {
        // Zero counts as never recorded, so it always reports a different day.
        if (timeMills == 0) {
            return true;
        }

        Calendar now = Calendar.getInstance();
        final int nowDay_OfYear = now.get(Calendar.DAY_OF_YEAR);
        final int nowYear = now.get(Calendar.YEAR);

        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(timeMills);
        final int lastDay_OfYear = last.get(Calendar.DAY_OF_YEAR);
        final int lastYear = last.get(Calendar.YEAR);

        // Year is checked first because day-of-year repeats every year: day 64 of one year and day
        // 64 of the next would otherwise compare equal.
        if (nowYear != lastYear) {
            return true;
        }

        return nowDay_OfYear != lastDay_OfYear;
    }
}
