/*
 * CMS business-data entry that groups camera tabs: fastjson fills listId and the tabList of
 * CameraTabID values from JSON. The @Keep annotation stops code shrinking from removing or
 * renaming the class, which the reflection-based binding relies on.
 */
package com.alrivik.feature.study.main.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.alrivik.feature.study.main.tab.CameraTabID;

import java.util.List;

@Keep
public class CameraTabListModel extends BaseCMSBizData {
    @JSONField(name = "listId")
    public String listId;

    @JSONField(name = "tabList")
    public List<CameraTabID> tabList;

    public String getListId() {
        return listId;
    }

    public List<CameraTabID> getTabList() {
        return tabList;
    }

    public void setListId(String id) {
        this.listId = id;
    }

    public void setTabList(List<CameraTabID> list) {
        this.tabList = list;
    }
}
