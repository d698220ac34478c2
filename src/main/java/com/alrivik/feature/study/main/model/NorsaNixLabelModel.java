/*
 * CMS business-data entry for one subtype tab, with fastjson binding the JSON keys tabId and title
 * to public fields exposed through plain getters and setters.
 */
package com.alrivik.feature.study.main.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

// 子类型tab实体类
public class NorsaNixLabelModel extends BaseCMSBizData {
    @JSONField(name = "tabId")
    public String tabId;

    @JSONField(name = "title")
    public String title;

    public String getTabId() {
        return tabId;
    }

    public String getTitle() {
        return title;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
