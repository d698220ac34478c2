/*
 * Maps the float-tool CMS JSON through fastjson: a tool item with a title and an icon file name,
 * and a whitelist whose entries FloatToolConfigManager matches by URL prefix or by regex.
 */
package com.alrivik.feature.floatview.web.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class FloatToolData extends BaseCMSBizData {

    /**
     * Read from the JSON key "fold_item_config"; it supplies the first panel item's title and
     * icon.
     */
    @JSONField(name = "fold_item_config")
    public ToolItem toolItem;

    /**
     * An entry may set url, regular or both; either one matching is enough.
     */
    @JSONField(name = "white_list")
    public List<WhiteList> whiteList;

    @Keep
    public static class WhiteList {
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "regular")
        public String regular;
    }

    @Keep
    public static class ToolItem {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "icon")
        public String icon;
    }

}
