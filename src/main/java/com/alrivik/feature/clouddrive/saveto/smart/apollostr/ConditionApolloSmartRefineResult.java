/*
 * Fastjson target for the edge_cmp_refine_result JSON: lists of refine entries matched by video
 * URL, video title or page host, plus one realtime entry, each carrying a RefineConfig. @JSONField
 * maps the short wire names onto these fields. @Keep stops code shrinking from removing or
 * renaming them, which the reflective parse depends on.
 */
package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class ConditionApolloSmartRefineResult {

    @Keep
    public static class VideoUrlRefine {
        @JSONField(name = "v_url")
        public String videoUrl;

        @JSONField(name = "refine_c")
        public RefineConfig config;
    }

    @Keep
    public static class VideoTitleRefine {
        @JSONField(name = "v_title")
        public String videoTitle;

        @JSONField(name = "refine_c")
        public RefineConfig config;
    }

    @Keep
    public static class PageHostRefine {
        @JSONField(name = "page_host")
        public String pageHost;

        @JSONField(name = "refine_c")
        public RefineConfig config;
    }

    /**
     * The four edge_cmp_* names match the keys that ApolloSmartRefineSession reads from its
     * extras.
     */
    @Keep
    public static class RefineConfig {
        @JSONField(name = "edge_cmp_loading_result")
        public String loadingResult;

        @JSONField(name = "edge_cmp_loading_config")
        public String loadingConfig;

        @JSONField(name = "edge_cmp_conf_reason")
        public String confReason;

        @JSONField(name = "edge_cmp_refine_log")
        public String refineLog;

        /**
         * Copies the four fields under their wire names; null fields are stored as null values,
         * which HashMap allows.
         */
        Map<String, String> toMap() {
            Map<String, String> data = new HashMap<>();
            data.put("edge_cmp_loading_result", loadingResult);
            data.put("edge_cmp_loading_config", loadingConfig);
            data.put("edge_cmp_conf_reason", confReason);
            data.put("edge_cmp_refine_log", refineLog);
            return data;
        }
    }

    @JSONField(name = "v_url_refine")
    public List<VideoUrlRefine> videoUrlRefineList;

    @JSONField(name = "v_title_refine")
    public List<VideoTitleRefine> videoTitleRefineList;

    @JSONField(name = "page_host_refine")
    public List<PageHostRefine> pageHostRefineList;

    /**
     * A single object, unlike the three list fields above.
     */
    @JSONField(name = "v_realtime_refine")
    public RefineConfig realtimeRefineConfig;

}
