/*
 * Describes one tool from CMS data, filled by fastjson through the @JSONField keys: its name, id,
 * icon URL, target URL, a web-type flag, and the prefix URLs and regex kept for matching pages to
 * the tool. toString prints every field and shows the nested Url entries through their own
 * toString.
 */
package com.alrivik.feature.recent.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ToolConfigData extends BaseCMSBizData {

    /**
     * Each prefix is wrapped in an object because the JSON list holds objects with a url key, not
     * bare strings.
     */
    @Keep
    public static class Url {
        @JSONField(name = "url")
        public String url;

        @Override
        public String toString() {
            return "Url{" +
                    "url='" + url + '\'' +
                    '}';
        }
    }

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "tool_id")
    public String toolId;

    @JSONField(name = "icon_url")
    public String iconUrl;

    @JSONField(name = "url")
    public String toolUrl;

    @JSONField(name = "web_type")
    public boolean isWebType;

    @JSONField(name = "prefix_urls")
    public List<Url> matchPrefixUrls;

    @JSONField(name = "regex")
    public String matchRegex;

    @Override
    public String toString() {
        return "ToolConfigData{" +
                "name='" + name + '\'' +
                ", toolId='" + toolId + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", toolUrl='" + toolUrl + '\'' +
                ", isWebType=" + isWebType +
                ", matchPrefixUrls=" + matchPrefixUrls +
                ", matchRegex='" + matchRegex + '\'' +
                '}';
    }
}
