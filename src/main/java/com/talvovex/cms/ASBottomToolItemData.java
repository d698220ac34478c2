package com.talvovex.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One tool button of the create tab's bottom bar ("btn_configs" of cms_as_inputbar): id, title, icon url and the
 * url opened on click.
 */
@Keep
public class ASBottomToolItemData extends BaseCMSBizData {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "url")
    public String url;

    public ASBottomToolItemData() {
    }

    /** Built-in entries; the no-arg one is what fastjson uses. */
    public ASBottomToolItemData(String id, String title, String icon, String url) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
