/*
 * Picks the mini-series API base URL once, at class load, from MiniSeriesEnvConfig.
 */
package miniseries;

import com.alrivik.feature.setting.developer.customize.MiniSeriesEnvConfig;

import org.jetbrains.annotations.NotNull;

public final class MiniSeriesApiHost {
    @NotNull
    private static final String baseUrl;

    static {
        MiniSeriesEnvConfig envConfig = MiniSeriesEnvConfig.INSTANCE;
        // Env value 1 selects the pre host; any other value selects the other host.
        if (envConfig.getEnv() != 1) {
            baseUrl = "https://series-api.example";
        } else {
            baseUrl = "https://series-api-pre.example";
        }
    }

    public static final String getBaseUrl() {
        return baseUrl;
    }
}
