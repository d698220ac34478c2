/*
 * CMS item describing one creator tool tab with its id, title and icon, read from the "as_tab_id",
 * "as_tab_title" and "as_tab_icon" keys.
 */
package com.talvovex.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ASCreatorToolItemData extends BaseCMSBizData {
    @JSONField(name = "as_tab_id")
    public String tabId;
    @JSONField(name = "as_tab_title")
    public String title;
    @JSONField(name = "as_tab_icon")
    public String icon;
    public ASCreatorToolItemData() {
    }

    public String getIcon() {
        return icon;
    }

    public String getTabId() {
        return tabId;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds a fully populated item without JSON. Any argument may be null, and it is stored as
     * given.
     */
    public ASCreatorToolItemData(String tabId, String title, String icon) {
        this.tabId = tabId;
        this.title = title;
        this.icon = icon;
    }
}
