package appstatus;

import android.content.Context;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;

/**
 * State of the home page's doodle (the logo picture or animation that replaces the brand logo): whether
 * doodles are switched on, which kind the last one was, whether one is on screen now.
 */
public class AppStatus {

    private static final String KEY_DOODLE_SOURCE = "home_doodle_entry_source";

    private static volatile boolean sDoodleLogoShown;

    /** Image or animated doodles are on; the doodle controller stores both switches when the server changes them. */
    public static boolean isDoodleEnabled() {
        Context context = AppContextHolder.getApplicationContext();
        return SharedPrefs.getBooleanIn(context, "EF56CBD4C21765A2", "7C720197557B1F90", true)
                || SharedPrefs.getBooleanIn(context, "CCB980D06D447B10", "C6044F3BF55BFA78", true);
    }

    /** Whether the doodle with this sign was already checked for its local file (see CHECK_DOODLE_FILE). */
    public static boolean isDoodleFileExists(String doodleSign) {
        if (TextUtils.isEmpty(doodleSign)) {
            return false;
        }
        return SharedPrefs.getBooleanIn(AppContextHolder.getAppContext(), "share_file_doodle", doodleSign, false);
    }

    public static void setDoodleLogoShown(boolean shown) {
        sDoodleLogoShown = shown;
    }

    /** While a doodle plays on the home page, other start work waits a little. */
    public static boolean isSkipDelay() {
        return sDoodleLogoShown;
    }

    /** Records which kind of doodle the home page got last (5 personalised, 2 none from the server). */
    public static void update(int source) {
        PrefsUtil.putInt(KEY_DOODLE_SOURCE, source);
    }

    /** The kind of doodle recorded last, also across starts; 0 before any. */
    public static int getEntrySource() {
        return PrefsUtil.getInt(KEY_DOODLE_SOURCE, 0);
    }

    // ------------------------------------------------------------------ doodle kind, series and clicks

    private static final String KEY_CURRENT_SERIES = "home_doodle_current_series";
    private static final String KEY_CLICKS = "home_doodle_clicks_";
    private static final String KEY_CLICK_DAY = "home_doodle_click_day_";
    private static final String KEY_DISMISSED = "home_doodle_dismissed_";

    /** The kind of doodle the home page shows (1 image, 2 animation, 5 personalised ...); 0 for none. */
    public static int getDoodleType() {
        return getEntrySource();
    }

    public static void report(int type) {
        update(type);
    }

    public static void resetDoodleType() {
        update(0);
    }

    public static boolean hasDoodle() {
        return sDoodleLogoShown;
    }

    public static boolean isDoodleAvailable() {
        return isDoodleEnabled();
    }

    /** An animated doodle that did not start in time is taken off the screen. */
    public static void handleTimeout() {
        setDoodleLogoShown(false);
    }

    /** The series of the doodle clicked last. */
    public static String getDoodleSeries() {
        return PrefsUtil.getString(KEY_CURRENT_SERIES, "");
    }

    private static long today() {
        return System.currentTimeMillis() / (24L * 60 * 60 * 1000);
    }

    private static int clickCount(String series) {
        if (TextUtils.isEmpty(series)) {
            return 0;
        }
        long day = PrefsUtil.getLong(KEY_CLICK_DAY + series, -1L);
        if (day >= 0 && day != today() && PrefsUtil.getBoolean(KEY_CLICK_DAY + series + "_recover", false)) {
            return 0;
        }
        return PrefsUtil.getInt(KEY_CLICKS + series, 0);
    }

    /**
     * Counts a click on a doodle series. With a click limit the series is used up once the limit is reached;
     * tomorrowRecover makes the count start again the next day instead.
     */
    public static void recordClick(int type, String series, int clickLimit, boolean tomorrowRecover) {
        if (TextUtils.isEmpty(series)) {
            return;
        }
        int count = clickCount(series) + 1;
        PrefsUtil.putInt(KEY_CLICKS + series, count);
        PrefsUtil.putLong(KEY_CLICK_DAY + series, today());
        PrefsUtil.putBoolean(KEY_CLICK_DAY + series + "_recover", tomorrowRecover);
        PrefsUtil.putString(KEY_CURRENT_SERIES, series);
        if (clickLimit > 0 && count >= clickLimit && !tomorrowRecover) {
            PrefsUtil.putBoolean(KEY_DISMISSED + series, true);
        }
    }

    /** Whether the series may still be clicked: no limit, or fewer clicks than the limit (today, if it recovers). */
    public static boolean isWithinClickLimit(int type, String series, int clickLimit) {
        return clickLimit <= 0 || clickCount(series) < clickLimit;
    }

    /** A series is dismissed once the user used it up. */
    public static boolean isDismissed(String series) {
        return !TextUtils.isEmpty(series) && PrefsUtil.getBoolean(KEY_DISMISSED + series, false);
    }

    public static boolean isClosedByUser(String series) {
        return isDismissed(series);
    }

    public static boolean isSeriesShowable(String series, boolean defaultShow) {
        return defaultShow && !isDismissed(series);
    }
}
