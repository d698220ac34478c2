/*
 * Maps a CMS business payload onto public string fields by their JSON keys through fastjson. The
 * fields cover a dialog's title and subtitle, per-day and per-cycle display caps, the cycle length
 * in days and an on/off switch.
 */
package com.alrivik.feature.account.jalsalix;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class JalsaLixCmsData extends BaseCMSBizData {

    @JSONField(name = "refill_type")
    public String refillType;

    /**
     * 副标题
     */
    @JSONField(name = "dialog_subtitle")
    public String dialogSubtitle;

    /**
     * 标题
     */
    @JSONField(name = "dialog_title")
    public String dialogTitle;

    /**
     * 每天最多展示次数
     */
    @JSONField(name = "show_num_per_day")
    public String showNumPerDay;

    /**
     * 展示周期（单位：天）
     */
    @JSONField(name = "day_num_per_cycle")
    public String dayNumPerCycle;

    /**
     * 周期内最多展示次数
     */
    @JSONField(name = "show_num_per_cycle")
    public String showNumPerCycle;

    /**
     * 引导绑定弹窗开关
     */
    @JSONField(name = "guide_bind_dialog_switch")
    public String guideSwitch;

}
