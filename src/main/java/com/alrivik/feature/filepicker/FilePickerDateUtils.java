/*
 * Static helpers that compare calendar dates in the device's default time zone and test whether a
 * string is a content-scheme URI.
 */
package com.alrivik.feature.filepicker;

import android.net.Uri;

import app.util5.StringUtils2;

import java.util.Calendar;

public class FilePickerDateUtils {

    /**
     * True when the time's calendar year equals the current year, e.g. any time in the current
     * year gives true and any time in the previous year gives false.
     */
    public static boolean isSameYear(long time) {
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        // The same Calendar is reused once the current year has been read.
        now.setTimeInMillis(time);
        int year = now.get(Calendar.YEAR);
        return nowYear == year;
    }

    public static boolean isContentUri(String uriStr) {
        if (StringUtils2.isBlank(uriStr)) return false;
        Uri uri = Uri.parse(uriStr);
        return uri != null && StringUtils2.equalsIgnoreCaseLength(uri.getScheme(), "content");
    }

    /**
     * Compares the year, month and day-of-month fields, not elapsed time, so 23:59 and 00:01 on
     * the next day are different days.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time1);
        int year1 = now.get(Calendar.YEAR);
        int day1 = now.get(Calendar.DAY_OF_MONTH);
        int month1 = now.get(Calendar.MONTH);
        now.setTimeInMillis(time2);
        int year2 = now.get(Calendar.YEAR);
        int day2 = now.get(Calendar.DAY_OF_MONTH);
        int month2 = now.get(Calendar.MONTH);
        return year1 == year2 && month1 == month2 && day1 == day2;
    }
}
