package com.alrivik.feature.study.edit;

import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;

import app.context2.Logger2;

public class CyleRioLog {
    public static boolean sDebug;
    public static boolean devRelease = ReleaseConfig.isDevRelease();
    public static String logTag;

    static {
        logTag = "paper_edit";
    }

    /**
     * Formats only when args are given; any failure, including a bad format, is reported and never
     * thrown.
     */
    public static void logError(String funcTag, String text, Object... args) {
        try {
            if (args != null && args.length > 0) {
                // Text is formatted only when args are present, so a literal % in text is logged
                // unformatted when no args are passed.
                text = String.format(text, args);
            }
            ULog.e(funcTag, text);
            Log.e(funcTag, text);
        } catch (Exception e) {
            Logger2.reportException("", e);
        }
    }

    /**
     * Info log; formats only when args are given, like logError.
     */
    public static void log(String funcTag, String text, Object... args) {
        try {
            if (args != null && args.length > 0) {
                text = String.format(text, args);
            }
            ULog.i(funcTag, text);
        } catch (Exception e) {
            Logger2.reportException("", e);
        }
    }

    /** Same as {@link #log}: the info log under its short name (ImageViewPager, ShareExportUtils). */
    public static void i(String funcTag, String text, Object... args) {
        log(funcTag, text, args);
    }

    /**
     * Checks that the arguments fit the format string; nothing is printed.
     */
    public static void checkFormat(String funcTag, String text, Object... args) {
        // Null args are skipped, but an empty array is still formatted.
        if (args == null) {
            return;
        }
        try {
            String.format(text, args);
        } catch (Exception e) {
            Logger2.reportException("", e);
        }
    }

    /**
     * Checks that the arguments fit the format string in dev releases only; nothing is printed.
     */
    public static void debugCheckFormat(String funcTag, String text, Object... args) {
        if (!devRelease) {
            return;
        }
        if (args == null) {
            return;
        }
        try {
            String.format(text, args);
        } catch (Exception e) {
            Logger2.reportException("", e);
        }
    }
}
