/*
 * CMS business data with a switch and a day count, filled by fastjson from the keys is_switch_on
 * and keep_days.
 */
package com.alrivik.business.stat.lorverex.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class SmartConfig extends BaseCMSBizData {
    @JSONField(name = "is_switch_on")
    public boolean isSwitchOn;
    @JSONField(name = "keep_days")
    public int keepDays;
}
