/*
 * Holds one toolbar entry, bound by fastjson. It carries the title, icon, hint text, beta flag and
 * confirm-button text, and nests its tools as AEPanelItemData under tool_list.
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
public class AEBottomItemData extends BaseCMSBizData {
    @JSONField(name = "toolbar_id")
    public String id;
    @JSONField(name = "toolbar_title")
    public String title;
    @JSONField(name = "toolbar_icon")
    public String pic;
    @JSONField(name = "hint_text")
    public String hindTxt;
    /**
     * Stored as text rather than a boolean, so callers compare string values.
     */
    @JSONField(name = "is_beta")
    public String isBeta;
    @JSONField(name = "confirm_btn_title")
    public String confirmTxt;
    /**
     * The nested tools for this toolbar; null until parsed or set.
     */
    @JSONField(name = "tool_list")
    public List<AEPanelItemData> sizeList;

    public String getConfirmTxt() {
        return confirmTxt;
    }

    public String getHindTxt() {
        return hindTxt;
    }

    public String getId() {
        return id;
    }

    public String getIsBeta() {
        return isBeta;
    }

    public String getPic() {
        return pic;
    }

    public List<AEPanelItemData> getSizeList() {
        return sizeList;
    }

    public String getTitle() {
        return title;
    }

    public void setConfirmTxt(String confirmTxt) {
        this.confirmTxt = confirmTxt;
    }

    public void setHindTxt(String hindTxt) {
        this.hindTxt = hindTxt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBeta(String isBeta) {
        this.isBeta = isBeta;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSizeList(List<AEPanelItemData> sizeList) {
        this.sizeList = sizeList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * No-argument form, so fastjson can instantiate the class before setting its fields.
     */
    public AEBottomItemData() {
    }

    /**
     * Covers the six scalar fields only; sizeList stays null until setSizeList is called.
     */
    public AEBottomItemData(String id, String title, String pic, String hindTxt, String isBeta, String confirmTxt) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.hindTxt = hindTxt;
        this.isBeta = isBeta;
        this.confirmTxt = confirmTxt;
    }
}
