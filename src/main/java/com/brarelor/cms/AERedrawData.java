/*
 * Holds the redraw options bound by fastjson from a CMS payload: one AERedrawItemData list for a
 * selected area and another for an empty area.
 */
package com.brarelor.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * 画功能
 */
@Keep
public class AERedrawData extends BaseCMSBizData {
    /**
     * Filled from the selected_area key; it starts as null until it is parsed or set.
     */
    @JSONField(name = "selected_area")
    public List<AERedrawItemData> selectedAreaList;
    /**
     * Filled from the empty_area key, with the same null default as the selected list.
     */
    @JSONField(name = "empty_area")
    public List<AERedrawItemData> emptyAreaList;


    public List<AERedrawItemData> getEmptyAreaList() {
        return emptyAreaList;
    }

    public List<AERedrawItemData> getSelectedAreaList() {
        return selectedAreaList;
    }

    public void setEmptyAreaList(List<AERedrawItemData> emptyAreaList) {
        this.emptyAreaList = emptyAreaList;
    }

    public void setSelectedAreaList(List<AERedrawItemData> selectedAreaList) {
        this.selectedAreaList = selectedAreaList;
    }


}
