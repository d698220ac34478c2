package com.talvovex.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The create tab's input-bar banner ("inputbar_configs" of cms_as_inputbar): hint text, icon url and the url opened
 * on click.
 */
@Keep
public class ASBottomBannerItemData extends BaseCMSBizData {
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "url")
    public String url;

    public ASBottomBannerItemData() {
    }

    /** Built-in entry; the no-arg one is what fastjson uses. */
    public ASBottomBannerItemData(String text, String icon, String url) {
        this.text = text;
        this.icon = icon;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
