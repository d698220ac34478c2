/*
 * Wraps one algo compute output as a source name, a realtime flag and a map of extras, and builds
 * typed views from those extras. With realtime on, the realtime config is parsed from the
 * edge_cmp_realtime_config string at construction unless one is passed in. refineResult stays null
 * until parseRefineResult is called and decodes edge_cmp_refine_result with fastjson.
 */
package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

import com.alibaba.fastjson.JSON;

import stringutil.StringHelper;

import java.util.Map;

public class ApolloSmartRefineSession {

    public String source;
    public boolean realtimeEnabled;
    /**
     * Null until parseRefineResult succeeds.
     */
    public ConditionApolloSmartRefineResult refineResult;
    private final Map<String, Object> extras;
    private ApolloSmartRealtimeConfig realtimeConfig;

    public ApolloSmartRefineSession(String source, boolean realtimeEnabled, Map<String, Object> extras) {
        this.source = source;
        this.realtimeEnabled = realtimeEnabled;
        this.extras = extras;
        if (realtimeEnabled && extras != null) {
            Object config = extras.get("edge_cmp_realtime_config");
            // Only a String value is parsed; any other type leaves realtimeConfig null.
            if (config instanceof String) {
                realtimeConfig = ApolloSmartRealtimeConfig.parse((String) config);
            }
        }
    }

    /**
     * A non-null realtimeConfig argument wins over the extras; a null one falls back to parsing as
     * the other constructor does.
     */
    public ApolloSmartRefineSession(String source, boolean realtimeEnabled, Map<String, Object> extras, ApolloSmartRealtimeConfig realtimeConfig) {
        this.source = source;
        this.realtimeEnabled = realtimeEnabled;
        this.extras = extras;
        this.realtimeConfig = realtimeConfig;
        if (realtimeConfig == null && realtimeEnabled && extras != null) {
            Object config = extras.get("edge_cmp_realtime_config");
            if (config instanceof String) {
                this.realtimeConfig = ApolloSmartRealtimeConfig.parse((String) config);
            }
        }
    }

    /**
     * Parse errors are swallowed and a blank value is skipped, leaving refineResult as it was in
     * both cases.
     */
    public void parseRefineResult() {
        if (realtimeEnabled && extras.containsKey("edge_cmp_refine_result")) {
            try {
                String refineResultJson = getExtra("edge_cmp_refine_result");
                if (StringHelper.isNotBlank(refineResultJson)) {
                    refineResult = JSON.parseObject(refineResultJson, ConditionApolloSmartRefineResult.class);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Values go through String.valueOf, so a stored Integer 1 reads as "1"; an absent key and a
     * null value both give null.
     */
    public String getExtra(String key) {
        return extras != null && extras.get(key) != null ? String.valueOf(extras.get(key)) : null;
    }

    public String getPvid() {
        return getExtra("edge_cmp_pvid");
    }

    /**
     * Returns the loading config only when edge_cmp_loading_result reads exactly "1"; any other
     * value, including a missing one, gives an empty string.
     */
    public String getLoadingConfig() {
        boolean platformSuccess = "1".equals(getExtra("edge_cmp_loading_result"));
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            String key = entry.getKey();
            String value = String.valueOf(entry.getValue());
        }
        if (!platformSuccess) {
            return "";
        }
        return getExtra("edge_cmp_loading_config");
    }

    public ApolloSmartRealtimeConfig getRealtimeConfig() {
        return realtimeConfig;
    }

}
