/*
 * Caches tool icons as a list of toolId and iconUrl pairs, which fastjson maps under camelCase
 * keys. toString on both classes renders the whole list, showing each Tool's id and URL.
 */
package com.alrivik.feature.recent.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class RecentNaviIconCache {


    @Keep
    public static class Tool {

        @JSONField(name = "toolId")
        public String toolId;

        @JSONField(name = "iconUrl")
        public String iconUrl;

        @Override
        public String toString() {
            return "Tool{" +
                    "toolId='" + toolId + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    '}';
        }
    }

    @JSONField(name = "toolList")
    public List<Tool> toolList;

    @Override
    public String toString() {
        return "RecentNaviIconCache{" +
                "toolList=" + toolList +
                '}';
    }
}
