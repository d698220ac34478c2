package app.miniprogram;

import android.text.TextUtils;

import com.uc.util.base.assistant.ExceptionReporter;

import miniprogram.core.MiniProgramCore;

public class MiniGameConfig {
    // Banner 广告刷新间隔
    private static final int bannerCycleTime;

    // 小游戏注入js源的配置
    public static final String injectJsSourceConfig;

    static {
        // Default of 30 is kept when the config value is empty or not an integer; parse failures
        // are reported, not thrown.
        int tempCycleTime = 30;
        // Runs once at class load, so config values changed later are not seen until the process
        // restarts.
        String adCycleTimeStr = getConfigParam("minigame_banner_ad_cycle_time", "");
        if (!TextUtils.isEmpty(adCycleTimeStr)) {
            try {
                tempCycleTime = Integer.parseInt(adCycleTimeStr);
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
        bannerCycleTime = tempCycleTime;

        String loadSource = getConfigParam("minigame_game_inject_js_source_config", "2");
        injectJsSourceConfig = loadSource;
    }

    public static int getBannerCycleTime() {
        // Positive values are raised to at least 10, e.g. 5 becomes 10 and 45 stays 45; zero or
        // negative values pass through unchanged.
        return bannerCycleTime > 0 ? Math.max(10, bannerCycleTime) : bannerCycleTime;
    }

    public static String getConfigParam(String key, String defaultValue) {
        if (MiniProgramCore.getInstance().getConfigModule() == null) {
            return defaultValue;
        }
        return MiniProgramCore.getInstance().getConfigModule().getValue(key, defaultValue);
    }
}
