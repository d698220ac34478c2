/*
 * Config that fastjson fills for three sniff-bar video prompts, freezes, speed and a freezes
 * banner, each with a string enable flag, title and subtitle, plus int timing values.
 */
package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 嗅探条的视频相关样式
 */
@Keep
public class SniffBarVideoStyleCmsData extends BaseCMSBizData {
    /**
     * Timing fields are ints; keys absent from the JSON leave them at 0.
     */
    @JSONField(name = "start_record_freezes_time")
    public int startRecordFreezesTime;
    @JSONField(name = "freezes_func_enable")
    public String freezesFuncEnable;
    @JSONField(name = "freezes_title")
    public String freezesTitle;
    @JSONField(name = "freezes_subtitle")
    public String freezesSubtitle;
    @JSONField(name = "freezes_bubble_delay_time")
    public int freezesBubbleDelayTime;
    @JSONField(name = "freezes_banner_dismiss_time")
    public int freezesBannerDismissTime;

    @JSONField(name = "speed_func_enable")
    public String speedFuncEnable;
    @JSONField(name = "speed_title")
    public String speedTitle;
    @JSONField(name = "speed_subtitle")
    public String speedSubtitle;
    @JSONField(name = "speed_delay_time")
    public int speedDelayTime;

    /**
     * Its JSON key is freeze_banner_func_enable, which differs from the freezes_banner prefix of
     * its neighbours; the config key must match this annotation exactly.
     */
    @JSONField(name = "freeze_banner_func_enable")
    public String freezesBannerFuncEnable;
    @JSONField(name = "freezes_banner_title")
    public String freezesBannerTitle;
    @JSONField(name = "freezes_banner_subtitle")
    public String freezesBannerSubtitle;
}
