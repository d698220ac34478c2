package com.brarelor.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One panel tool of a toolbar (an entry of AEBottomItemData.sizeList): id, title, icon and the
 * extra text (an output size such as "2560 × 1440" on expand ratios). Keys follow the editor
 * panel config.
 */
@Keep
public class AEPanelItemData {
    @JSONField(name = "panel_id")
    public String id;
    @JSONField(name = "panel_title")
    public String title;
    @JSONField(name = "panel_icon")
    public String pic;
    @JSONField(name = "panel_extra")
    public String extra;

    public AEPanelItemData() {
    }

    /**
     * Never null: a missing extra reads as "".
     */
    public String getExtra() {
        return extra == null ? "" : extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
