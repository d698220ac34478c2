/*
 * Holds the CMS login configuration: guide texts, scene animation links, third-party entrance
 * icons and agreement links, most of them mapped from snake_case JSON keys. The guide style, the
 * local image paths and the lottie strings have no JSON name. They are filled through the setters
 * below, which assign directly without checks.
 */
package com.alrivik.feature.personal.login.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * 登录配置 cms 实体
 */
@Keep
public class LoginConfigCmsData extends BaseCMSBizData {

    /**
     * 引导样式
     */
    public int guideType;

    /**
     * 白天引导图本地路径
     */
    public String guideImagePath;

    /**
     * 夜间引导图本地路径
     */
    public String guideNightImagePath;

    /**
     * 白天lottie
     */
    public String guideJsonStr;

    /**
     * 夜间lottie
     */
    public String guideNightJsonStr;

    /**
     * 登录场景标识
     */
    @JSONField(name = "login_scene")
    public String loginScene;

    /**
     * 白天场景引导动图地址
     */
    @JSONField(name = "scene_guide")
    public String sceneGuideUrl;

    /**
     * 夜间场景引导动图地址
     */
    @JSONField(name = "scene_guide_night")
    public String sceneGuideUrlNight;

    /**
     * 场景引导主标题
     */
    @JSONField(name = "tips")
    public String title;

    /**
     * 场景引导子标题（小标题）
     */
    @JSONField(name = "sub_tips")
    public String subtitle;

    /**
     * 授权登录按钮文案
     */
    @JSONField(name = "auth_login_text")
    public String authLoginText;

    /**
     * 引导数量
     */
    @JSONField(name = "guide_num")
    public String guideNum;

    /**
     * 第三方渠道登录
     */
    @JSONField(name = "third_entrance")
    public List<ThirdEntrance> thirdEntranceList;

    /**
     * 用户协议
     */
    @JSONField(name = "business_agreement_list")
    public List<BusinessAgreement> businessAgreementList;

    /**
     * Replaces the day lottie content outright; passing null clears it, and the night content is
     * left unchanged.
     */
    public void setGuideJsonStr(String guideJsonStr) {
        this.guideJsonStr = guideJsonStr;
    }

    public void setGuideNightJsonStr(String guideNightJsonStr) {
        this.guideNightJsonStr = guideNightJsonStr;
    }

    /**
     * Accepts any int; no range or known style is enforced here.
     */
    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    /**
     * Day and night image paths are stored separately, so setting one leaves the other untouched.
     */
    public void setGuideImagePath(String guideImagePath) {
        this.guideImagePath = guideImagePath;
    }

    public void setGuideNightImagePath(String guideNightImagePath) {
        this.guideNightImagePath = guideNightImagePath;
    }

    /**
     * Overwrites the value read from "scene_guide", so a call made after parsing replaces the CMS
     * link.
     */
    public void setSceneGuideUrl(String sceneGuideUrl) {
        this.sceneGuideUrl = sceneGuideUrl;
    }

    /**
     * Works the same way for "scene_guide_night"; the night link stays independent of the day
     * link.
     */
    public void setSceneGuideUrlNight(String sceneGuideUrlNight) {
        this.sceneGuideUrlNight = sceneGuideUrlNight;
    }

    /**
     * 第三方渠道实体
     */
    @Keep
    public static class ThirdEntrance {

        /**
         * 渠道标识
         */
        @JSONField(name = "identifier")
        public String identifier;

        /**
         * 渠道标识图标地址
         */
        @JSONField(name = "icon")
        public String icon;
    }

    /**
     * 用户协议实体
     */
    @Keep
    public static class BusinessAgreement {

        /**
         * 用户协议文案
         */
        @JSONField(name = "agreement_text")
        public String text;

        /**
         * 用户协议跳转地址
         */
        @JSONField(name = "agreement_link")
        public String link;
    }
}
