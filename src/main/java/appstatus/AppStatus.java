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
}
