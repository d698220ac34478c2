/*
 * CMS-delivered settings for toolbox tips: an interval, a show quota and two enable flags, each
 * mapped from its JSON field name and kept from shrinking by @Keep.
 */
package com.alrivik.feature.webwindow.smartprotect.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class SmartBlockToolboxTipData extends BaseCMSBizData {
    @JSONField(name = "time_interval")
    public int timeInterval;
    @JSONField(name = "quota_show")
    public int quotaShow;
    @JSONField(name = "lottie_enable")
    public boolean lottieEnable;
    @JSONField(name = "tips_enable")
    public boolean tipsEnable;
}
