/*
 * Holds the recent-panel configuration, which fastjson fills from CMS data by matching each
 * @JSONField key to a public field. The nested RecommendToolConfig carries a url, a tips text and
 * a list of Icon entries, each wrapping one icon string. @Keep stops the shrinker from removing or
 * renaming these classes and fields, which fastjson reaches by reflection.
 */
package com.alrivik.feature.recent.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class RecentConfigCmsData extends BaseCMSBizData {

    @Keep
    public static class RecommendToolConfig {
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "tips")
        public String tips;
        @JSONField(name = "icon_list")
        public List<Icon> iconList;
    }

    @Keep
    public static class Icon {
        @JSONField(name = "icon")
        public String icon;
    }

    /**
     * A key absent from the JSON leaves the Java default in its field: false for the flags, 0 for
     * the ints, 0.0 for the weights, and null for the strings, lists and nested config.
     */
    @JSONField(name = "enable_recent")
    public boolean enableRecent;

    @JSONField(name = "navi_name")
    public String naviName;

    @JSONField(name = "recent_cycle")
    public int recentCycle;

    @JSONField(name = "show_recent_video")
    public boolean showRecentVideo;

    @JSONField(name = "show_recent_novel")
    public boolean showRecentNovel;

    @JSONField(name = "show_recent_website")
    public boolean showRecentWebsite;

    @JSONField(name = "website_days_weight")
    public double websiteDaysWeight;

    @JSONField(name = "website_pv_weight")
    public double websitePvWeight;

    @JSONField(name = "website_weight_threshold")
    public int websiteWeightThreshold;

    @JSONField(name = "website_black_list")
    public List<String> websiteBlackList;

    @JSONField(name = "recommend_tool_Config")
    public RecommendToolConfig recommendToolConfig;
}
