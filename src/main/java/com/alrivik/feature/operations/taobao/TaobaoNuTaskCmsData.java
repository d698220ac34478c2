/*
 * CMS data for a task entry, parsed by fastjson from snake_case keys. @Keep stops shrinking from
 * renaming or removing the fields that reflection-based parsing needs. Every field has a default,
 * so missing keys leave the flags false, the strings empty rather than null, and the limit at 1.
 */
package com.alrivik.feature.operations.taobao;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class TaobaoNuTaskCmsData extends BaseCMSBizData {
    @JSONField(name = "enable_for_player")
    public boolean mEnableForPlayer = false;

    @JSONField(name = "enable_for_counter")
    public boolean mEnableForCounter = false;

    /**
     * The JSON key and the field name differ; only the key in the annotation matters for parsing.
     */
    @JSONField(name = "enable_for_cloud_save_ball")
    public boolean mEnableForSniffBall = false;

    @JSONField(name = "coral_act_id")
    public String mActId = "";

    @JSONField(name = "stat_text")
    public String mStatText = "";

    @JSONField(name = "text")
    public String mText = "";

    @JSONField(name = "img")
    public String mImagePath = "";

    @JSONField(name = "url")
    public String mUrl = "";

    @JSONField(name = "bg_lt")
    public String mBgLt = "";

    @JSONField(name = "bg_rb")
    public String mBgRb = "";

    @JSONField(name = "app_id")
    public String mAppId = "";

    @JSONField(name = "module_code")
    public String mModuleCode = "";

    @JSONField(name = "hongbao_bg_img")
    public String mHongBaoImage = "";

    @JSONField(name = "hongbao_act_img")
    public String mHongBaoBtnImage = "";

    @JSONField(name = "hongbao_reward_img")
    public String mHongBaoTipsBg = "";

    @JSONField(name = "limit_by_total")
    public int mLimitCount = 1;
}
