package com.alrivik.feature.heartrate.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One tip of the "heart_rate_detecting_tips" CMS list, shown in turn while a measurement runs.
 */
public class DetectingTips extends BaseCMSBizData {
    @JSONField(name = "text")
    public String text;

    public String getText() {
        return text;
    }
}
