/*
 * CMS bean for a resolution trial, holding durations, tip texts, a guide image and limits read
 * from JSON keys. The fields are plain values, and no units or checks are applied here.
 */
package com.alrivik.feature.video.cloud.trial;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CloudResolutionTrialData extends BaseCMSBizData {
    /**
     * Filled from the trial_dur key; code reads it as trailDur.
     */
    @JSONField(name = "trial_dur")
    public int trailDur;
    @JSONField(name = "end_tips_dur")
    public int endTipsDur;
    @JSONField(name = "end_tips_text")
    public String endTipsText;
    @JSONField(name = "start_tips_dur")
    public int startTipsDur;
    @JSONField(name = "start_tips_text")
    public String startTipsText;
    @JSONField(name = "start_tips_forbidden")
    public int startTipsForbidden;
    @JSONField(name = "end_guide_dur")
    public int endGuideDur;
    @JSONField(name = "end_guide_text")
    public String endGuideText;
    @JSONField(name = "end_guide_img")
    public String endGuideImg;
    @JSONField(name = "end_guide_limit")
    public int endGuideLimit;
}
