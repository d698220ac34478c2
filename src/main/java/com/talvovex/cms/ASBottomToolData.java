/*
 * CMS payload for a bottom toolbar that fastjson fills from JSON: "btn_configs" becomes the button
 * items and "inputbar_configs" the input-bar banner items. The getters and setters only read and
 * write the public fields.
 */
package com.talvovex.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ASBottomToolData extends BaseCMSBizData {

    @JSONField(name = "btn_configs")
    public List<ASBottomToolItemData> bottomToolItemData;
    /**
     * A key missing from the JSON leaves its list null, so readers must handle null as well as
     * empty.
     */
    @JSONField(name = "inputbar_configs")
    public List<ASBottomBannerItemData> bannerItemDataList;
    public ASBottomToolData() {
    }

    public List<ASBottomBannerItemData> getBannerItemDataList() {
        return bannerItemDataList;
    }

    public List<ASBottomToolItemData> getBottomToolItemData() {
        return bottomToolItemData;
    }

    public void setBannerItemDataList(List<ASBottomBannerItemData> bannerItemDataList) {
        this.bannerItemDataList = bannerItemDataList;
    }

    public void setBottomToolItemData(List<ASBottomToolItemData> bottomToolItemData) {
        this.bottomToolItemData = bottomToolItemData;
    }
}
