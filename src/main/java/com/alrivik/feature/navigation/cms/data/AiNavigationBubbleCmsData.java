/*
 * CMS model for a navigation bubble: a title, a display time and a string switch come from JSON,
 * while dataId and the start and end times carry no @JSONField key.
 */
package com.alrivik.feature.navigation.cms.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class AiNavigationBubbleCmsData extends BaseCMSBizData {

    @JSONField(name = "bubble_title")
    public String title;
    @JSONField(name = "display_time")
    public int displayTime;
    public String dataId;
    public long startTime;
    public long endTime;
    @JSONField(name = "bubble_switch")
    public String bubbleSwitch;

}
