/*
 * Parses hour strings (yyyyMMddHH) and formats days (yyyyMMdd) through two shared SimpleDateFormat
 * instances. Both methods are static synchronized, so they share one class lock; SimpleDateFormat
 * is not thread-safe.
 */
package com.rallevo.uploader.utils;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parsing and formatting helpers.
 */
public class ULogDateUtils {
    public static final int DEFAULT_VALUE = 0;
    private static SimpleDateFormat dayFormat = new SimpleDateFormat(
            "yyyyMMdd");
    private static SimpleDateFormat hourFormat = new SimpleDateFormat(
            "yyyyMMddHH");

    /**
     * A null or empty hour gives the current time. A string that fails to parse is logged and
     * gives null, so callers must handle both cases.
     */
    public static synchronized Date parseHour(String hour) {
        if (TextUtils.isEmpty(hour)) {
            return new Date();
        }

        try {
            return hourFormat.parse(hour);
        } catch (Throwable e) {
            ULog.printErrStackTrace("ULogUpdate.ULogDateUtils", e, "");
        }
        return null;
    }

    public static synchronized String formatDay(Date date) {
        return dayFormat.format(date);
    }

}
