/*
 * Builds the client event log URL once, in the static initializer, taking the first root when the
 * environment is 0 and the second for any other value. getUrl then returns that same string on
 * every call.
 */
package com.alrivik.feature.solvirex.stat;

import com.alrivik.feature.setting.developer.customize.MiniSeriesEnvConfig;

import org.jetbrains.annotations.NotNull;

public final class StatLogUrl {
    @NotNull
    private static final String url;

    public static final String getUrl() {
        return url;
    }

    static {
        String root = MiniSeriesEnvConfig.INSTANCE.getEnv() == 0 ?
                "https://reco.stat.example" : "https://pre-log-server.stat.example";
        url = root + "/api/v1/log/short/video/client_event?" +
                "uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpgixsnx";
    }
}
