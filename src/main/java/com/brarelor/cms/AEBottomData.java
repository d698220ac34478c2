/*
 * Holds the bottom toolbar setup bound by fastjson from a CMS payload: a default toolbar id, the
 * ordering string and the list of toolbar entries, each an AEBottomItemData.
 */
package com.brarelor.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * 主桶位实体<br/>
 */
@Keep
public class AEBottomData extends BaseCMSBizData {
    @JSONField(name = "default_toolbar_id")
    public String defaultId;
    /**
     * Filled from the toolbar_list key; it stays null when that key is absent.
     */
    @JSONField(name = "toolbar_list")
    public List<AEBottomItemData> sizeList;
    /**
     * Kept as the raw string; nothing in this class parses it.
     */
    @JSONField(name = "toolbar_order")
    public String toolbarOrder;

    public String getDefaultId() {
        return defaultId;
    }

    public List<AEBottomItemData> getSizeList() {
        return sizeList;
    }

    public String getToolbarOrder() {
        return toolbarOrder;
    }

    public void setDefaultId(String defaultId) {
        this.defaultId = defaultId;
    }

    public void setSizeList(List<AEBottomItemData> sizeList) {
        this.sizeList = sizeList;
    }

    public void setToolbarOrder(String toolbarOrder) {
        this.toolbarOrder = toolbarOrder;
    }
}
