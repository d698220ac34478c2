/*
 * Resolves live-streaming endpoints and per-business settings for the environment chosen by the
 * evvevel_env_index setting. Each lookup reads that setting through getEnvIndex and uses the
 * result as an index into parallel arrays of three entries. getLiveConfig loads the
 * evvevel_biz_config CMS list into a shared cache on its first call. It then returns the cached
 * entry for a business id, or a default one, and fills any blank interact or stream URL from the
 * arrays. The remaining getters pass single switches and parameters straight through to PelreTo.
 */
package app.evvevel;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.evvevel.config.LiveConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import cms.PelreTo;
import settings.SettingsManager;
import app.util5.StringUtils2;

/**
 * 云直播配置.
 */
public class LiveConfigs {

    /**
     * Index used when the setting is missing, is not a number, or falls outside 0 to 2.
     */
    public static final int DEFAULT_ENV;

    /**
     * These six arrays are parallel: positions 0, 1 and 2 each belong to one environment. An added
     * environment therefore needs an entry in every array and a wider range check in getEnvIndex.
     */
    private static final String[] liveApiUrls;
    private static final String[] streamApiUrls;
    private static final String[] liveWebUrls;
    private static final String[] bizNames;
    private static final String[] utdidKeys;
    private static final String[] uidKeys;

    static {
        DEFAULT_ENV = 0;
        liveApiUrls = new String[]{"https://interact.example/", "https://pre-interact.example/", "http://interact.test-env.example/"};
        streamApiUrls = new String[]{"https://stream.example", "https://pre-stream.example", "http://stream.test-env.example"};
        liveWebUrls = new String[]{"https://live-web.example", "https://pre-live-web.example", "https://live-web.internal.example"};
        bizNames = new String[]{"quark-live", "quark-live-pre", "quark-live"};
        utdidKeys = new String[]{"evvevel_ut_quark", "evvevel_ut_quark", "evvevel_utdid_ch_quark"};
        uidKeys = new String[]{"evvevel_uid_quark", "evvevel_uid_quark", "evvevel_uid_ch_quark"};
    }

    /**
     * Maps business id to config and is filled only by loadConfigs; reads and writes lock on the
     * map itself because HashMap is not thread-safe.
     */
    private static Map<String, LiveConfig> configCache = new HashMap<>();
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Reads the setting on every call, so a change takes effect at the next lookup; for example
     * "1" gives 1, while "5" or "x" gives 0.
     */
    private static int getEnvIndex() {
        String env = SettingsManager.getInstance().getString("evvevel_env_index", "0");
        try {
            int index = Integer.parseInt(env);
            if (index >= 0 && index <= 2) {
                return index;
            }
        } catch (Throwable ignore) {
        }
        return DEFAULT_ENV;
    }

    public static String getUidKey() {
        return uidKeys[getEnvIndex()];
    }

    public static String getUtdidKey() {
        return utdidKeys[getEnvIndex()];
    }

    public static LiveConfig getLiveConfig(String bizId) {
        // Double-checked so that only the first caller loads from CMS; initialized is set even
        // when nothing was loaded, so an empty CMS list is not fetched again.
        if (!initialized.get()) {
            synchronized (initialized) {
                if (!initialized.get()) {
                    loadConfigs();
                    initialized.set(true);
                }
            }
        }
        LiveConfig config;
        synchronized (configCache) {
            config = configCache.get(bizId);
        }
        int envIndex = getEnvIndex();
        // Unknown business id: build a default config, whose liveApi is taken from liveWebUrls
        // rather than liveApiUrls.
        if (config == null) {
            config = new LiveConfig();
            config.liveBizId = bizId;
            config.liveApi = liveWebUrls[envIndex];
            config.liveBgColorTop = "#212837";
            config.liveBgColorBottom = "#141414";
            config.liveRoomLayout = 1;
        }
        // A cached config is the same object on every call, so the URLs filled in here are written
        // into the cache and stay as first chosen even if the environment index changes later.
        if (StringUtils2.isBlank(config.interactApi)) {
            config.interactApi = liveApiUrls[envIndex];
        }
        if (StringUtils2.isBlank(config.streamApi)) {
            config.streamApi = streamApiUrls[envIndex];
        }
        return config;
    }

    /** A live CMS switch (evvevel_* keys), read through PelreTo like the app's other CMS switches. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return PelreTo.getBoolean(key, defaultValue);
    }

    /** A live CMS parameter as text; defaultValue when it is not set. */
    public static String getString(String key, String defaultValue) {
        return PelreTo.getString(key, defaultValue);
    }

    /** A live CMS parameter as a number; defaultValue when it is not set or not a number. */
    public static int getInt(String key, int defaultValue) {
        return PelreTo.getInt(key, defaultValue);
    }

    public static String getBizName() {
        int index = getEnvIndex();
        return bizNames[index];
    }

    private static void loadConfigs()  {
        CMSData<LiveConfig> configData = CMSService.getInstance().getMultiDataConfig("evvevel_biz_config", LiveConfig.class);
        if (configData != null && configData.getBizDataList().size() > 0) {
            synchronized (configCache) {
                // A later entry with the same liveBizId replaces an earlier one.
                for (LiveConfig config : configData.getBizDataList()) {
                    configCache.put(config.liveBizId, config);
                }
            }
        }
    }
}
