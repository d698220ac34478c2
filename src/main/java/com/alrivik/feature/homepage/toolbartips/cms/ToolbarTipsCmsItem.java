/*
 * Holds one toolbar-tip entry from the CMS, with each field bound by fastjson to the JSON key
 * named in its annotation, plus a nested Extra counter that is stored beside the CMS data.
 */
package com.alrivik.feature.homepage.toolbartips.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ToolbarTipsCmsItem extends BaseCMSBizData {

    @JSONField(name = "style")
    public String style;

    @JSONField(name = "title")
    public String title;

    /**
     * A '|'-separated list of substrings; the manager splits it and the card view colors each one
     * inside the title text.
     */
    @JSONField(name = "bold_title_spans")
    public String bold_title_spans;

    @JSONField(name = "toolbar")
    public String toolbar;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "open_text")
    public String open_text;

    /**
     * Stays 0 when the key is missing, which gives zero or fewer remaining shows, so the tip is
     * never requested.
     */
    @JSONField(name = "max_show_times")
    public int max_show_times;

    @JSONField(name = "deeplink")
    public String deeplink;

    @Override
    public String toString() {
        return "ToolbarTipsCmsItem{" +
                "style='" + style + '\'' +
                ", toolbar='" + toolbar + '\'' +
                ", max_show_times=" + max_show_times +
                '}';
    }

    public static class Extra {
        @JSONField(name = "has_show_times")
        public int hasShowTimes;

        @Override
        public String toString() {
            return "Extra{" +
                    "hasShowTimes=" + hasShowTimes +
                    '}';
        }
    }
}
