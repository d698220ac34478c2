package com.alrivik.feature.personal.login.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 绑定手机号失败引导 cms 实体
 */
@Keep
public class BindMobileFailureGuideCmsData extends BaseCMSBizData {

    /**
     * 开关：是否开启弹框
     */
    @JSONField(name = "guide_switch")
    public String guideSwitch;

    /**
     * 标题
     */
    @JSONField(name = "title")
    public String title;

    /**
     * 信息
     */
    @JSONField(name = "message")
    public String message;

    /**
     * 左侧按钮文案
     */
    @JSONField(name = "left_action_title")
    public String leftTitle;

    /**
     * 左侧按钮跳转链接
     */
    @JSONField(name = "left_action_url")
    public String leftUrl;

    /**
     * 右侧按钮文案
     */
    @JSONField(name = "right_action_title")
    public String rightTitle;

    /**
     * 右侧按钮跳转链接
     */
    @JSONField(name = "right_action_url")
    public String rightUrl;
}
