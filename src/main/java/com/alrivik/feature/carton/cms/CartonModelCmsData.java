/*
 * Holds one CMS business-data record whose fields fastjson fills from the keys enable, title,
 * icon_text and num_per_day; the per-day count is kept as a string.
 */
package com.alrivik.feature.carton.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
class CartonModelCmsData extends BaseCMSBizData {
    @JSONField(name = "enable")
    public boolean enable;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "icon_text")
    public String iconText;

    @JSONField(name = "num_per_day")
    public String numPerDay;
}
