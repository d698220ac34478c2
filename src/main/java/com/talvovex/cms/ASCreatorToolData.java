/*
 * CMS payload for the creator tool area: banner items from "banners_config", tab items from
 * "tabs_config", and a tab icon and title from "tab_icon" and "tab_title". The accessors only read
 * and write the public fields.
 */
package com.talvovex.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ASCreatorToolData extends BaseCMSBizData {
    /**
     * Each list is null when its key is absent from the JSON, not empty.
     */
    @JSONField(name = "banners_config")
    public List<ASCreatorBannerItemData> bannerItemDataList;
    @JSONField(name = "tabs_config")
    public List<ASCreatorToolItemData> itemDataList;
    /**
     * tabIcon and tabTitle are single strings for the whole tab, separate from the per-item icons
     * and titles inside itemDataList.
     */
    @JSONField(name = "tab_icon")
    public String tabIcon;

    @JSONField(name = "tab_title")
    public String tabTitle;
    /**
     * The no-argument constructor gives fastjson an empty object to fill field by field.
     */
    public ASCreatorToolData() {
    }

    public List<ASCreatorBannerItemData> getBannerItemDataList() {
        return bannerItemDataList;
    }

    public List<ASCreatorToolItemData> getItemDataList() {
        return itemDataList;
    }

    public String getTabIcon() {
        return tabIcon;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setBannerItemDataList(List<ASCreatorBannerItemData> bannerItemDataList) {
        this.bannerItemDataList = bannerItemDataList;
    }

    public void setItemDataList(List<ASCreatorToolItemData> itemDataList) {
        this.itemDataList = itemDataList;
    }

    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
}
