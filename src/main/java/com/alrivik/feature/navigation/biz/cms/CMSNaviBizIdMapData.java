/*
 * Holds one CMS navigation business-id mapping record that fastjson binds from JSON: an id, icon,
 * title, exact-match and prefix URL lists, and a regex string. Each URL list entry is wrapped in a
 * UrlData value.
 */
package com.alrivik.feature.navigation.biz.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class CMSNaviBizIdMapData extends BaseCMSBizData {
    @JSONField(name = "biz_id")
    public String bizId;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "match_urls")
    public List<UrlData> matchUrls;
    @JSONField(name = "prefix_urls")
    public List<UrlData> prefixUrls;
    @JSONField(name = "regex")
    public String regex;

    @Keep
    public static class UrlData {
        @JSONField(name = "value")
        public String value;
    }
}
