/*
 * Keeps per-key show counts in a SharedPreferences file that is wiped at the first access on each
 * new calendar day, judged by year and day of year in the device's local calendar. The time of the
 * last wipe lives in the same file and is loaded once at class load. Every read or increment
 * checks for a new day first.
 */
package app.adcache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;

import braravel.Logger2;
import braravel.PrefsUtil;

/**
 * 广告展示次数统计，按天清零
 */
public class ShowCountHelper {
    /**
     * Zero means no wipe has been recorded, which forces a wipe on the first check.
     */
    private static long lastResetTime = 0;

    static {
        try {
            SharedPreferences prefs = PrefsUtil.getPrefs("F15D0EF05D922BD4291EA99017196F0F");
            if (prefs != null) {
                lastResetTime = prefs.getLong("DA57AAC6A9F3B546B252C813FFF72AE6", 0);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void resetIfNewDay() {
        boolean isSameDay = false;
        if (lastResetTime != 0) {
            Calendar currentTime = Calendar.getInstance();
            final int currentDate = currentTime.get(Calendar.DAY_OF_YEAR);
            final int currentYear = currentTime.get(Calendar.YEAR);
            currentTime.setTimeInMillis(lastResetTime);
            int lastDate = currentTime.get(Calendar.DAY_OF_YEAR);
            int lastYear = currentTime.get(Calendar.YEAR);
            // Two times count as the same day only if they share the year and the day of year;
            // e.g. 23:59 and 00:01 the next day differ and trigger a wipe.
            if (currentYear == lastYear && currentDate == lastDate) {
                isSameDay = true;
            }
        }
        if (isSameDay)
            return;
        SharedPreferences prefs = PrefsUtil.getPrefs("F15D0EF05D922BD4291EA99017196F0F");
        if (prefs != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    // Clearing also removes the stored reset time, so it is written again
                    // afterwards; commit runs synchronously, so the clear is finished before that
                    // write.
                    editor.clear();
                    editor.commit();
                }
            } catch (Throwable ignored) {
            }
        }

        lastResetTime = System.currentTimeMillis();
        PrefsUtil.putLong("F15D0EF05D922BD4291EA99017196F0F", "DA57AAC6A9F3B546B252C813FFF72AE6", lastResetTime);
        Logger2.log("StrategyHelper", "data change and clear showCount data");
    }

    /**
     * 获取显示的广告次数
     */
    public static int getShowCount(String key, int defValue) {
        resetIfNewDay();
        int showCount = defValue;
        try {
            SharedPreferences prefs = PrefsUtil.getPrefs("F15D0EF05D922BD4291EA99017196F0F");
            if (prefs != null) {
                showCount = prefs.getInt(key, defValue);
            }
        } catch (Throwable ignored) {
        }
        return showCount;
    }

    /**
     * 增加显示的广告次数
     */
    public static void increaseShowCount(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Logger2.log("StrategyHelper", "increaseShowCount.start lastTime "+lastResetTime);
        resetIfNewDay();
        // getShowCount repeats the new-day check, which does nothing right after the one above.
        int showed = getShowCount(key, 0);
        showed += 1;

        try {
            SharedPreferences prefs = PrefsUtil.getPrefs("F15D0EF05D922BD4291EA99017196F0F");
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt(key, showed);
                    try {
                        // apply writes asynchronously; if it throws, commit is used instead.
                        editor.apply();
                    } catch (Throwable ignored) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        Logger2.log("StrategyHelper", "increaseShowCount.key "+key+" count "+showed);
    }
}
