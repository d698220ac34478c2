/*
 * CMS item for one creator banner, holding an id read from "as_new_banner_id" and an icon read
 * from "as_new_banner_icon".
 */
package com.talvovex.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ASCreatorBannerItemData extends BaseCMSBizData {
    @JSONField(name = "as_new_banner_id")
    public String tabId;
    @JSONField(name = "as_new_banner_icon")
    public String icon;
    public ASCreatorBannerItemData() {
    }

    public String getIcon() {
        return icon;
    }

    public String getTabId() {
        return tabId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Sets only the id; icon stays null until setIcon is called or JSON fills it.
     */
    public ASCreatorBannerItemData(String tabId) {
        this.tabId = tabId;
    }
}
