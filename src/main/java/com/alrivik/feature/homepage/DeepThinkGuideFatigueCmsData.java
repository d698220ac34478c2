/*
 * Configuration data bound from CMS JSON by fastjson field names; @Keep stops code shrinkers from
 * removing or renaming these reflected fields.
 */
package com.alrivik.feature.homepage;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class DeepThinkGuideFatigueCmsData extends BaseCMSBizData {

    @JSONField(name = "enable")
    public String enable;

    @JSONField(name = "total_time")
    public int totalTime;

    @JSONField(name = "time_per_day")
    public int timePerDay;

}
