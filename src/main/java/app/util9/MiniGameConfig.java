/*
 * Reads mini-game settings from the UI module's config store, falling back to defaults when the
 * module is absent or a value is empty or not an integer.
 */
package app.util9;

import android.text.TextUtils;

import app.core.AppCore;

import com.uc.util.base.assistant.ExceptionReporter;

public class MiniGameConfig {

    /**
     * Both fields are read once when the class is initialized, so later config changes, or a UI
     * module registered afterwards, are not seen.
     */
    private static final int bannerAdCycleTime = getConfigInt("minigame_banner_ad_cycle_time", 30);
    public static final String gameInjectJsSource = getConfigString("minigame_game_inject_js_source_config", "2");

    /**
     * banner广告轮播时间
     */
    public static int getBannerAdCycleTime() {
        int time = bannerAdCycleTime;
        if (time > 0) {
            // Positive values are raised to at least 10: 5 becomes 10 and 30 stays 30; zero or
            // negative values pass through unchanged.
            return Math.max(10, time);
        }
        return time;
    }

    public static String getConfigString(String key, String defVal) {
        if (AppCore.getInstance().getUiModule() == null) {
            return defVal;
        }
        return AppCore.getInstance().getUiModule().getConfigValue(key, defVal);
    }

    public static int getConfigInt(String key, int defVal) {
        String value = getConfigString(key, "");
        if (TextUtils.isEmpty(value)) {
            return defVal;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            // A value such as "abc" is reported and the default is returned.
            ExceptionReporter.report(e);
        }
        return defVal;
    }
}
