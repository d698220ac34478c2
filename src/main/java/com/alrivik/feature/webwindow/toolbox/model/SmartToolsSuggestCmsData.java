/*
 * Maps one CMS entry for the smart tools suggestion and guide bubble onto public fields by their
 * JSON keys. SmartToolsSuggestCmsModel turns either feature on only when enable_suggest or
 * enable_guide is exactly the string "1". It uses each text and deep link field only when that
 * field is non-empty, and reads white_list_json as a file name under the CMS save path.
 */
package com.alrivik.feature.webwindow.toolbox.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * 智能工具箱建议模式 CMS 配置数据
 */
@Keep
public class SmartToolsSuggestCmsData extends BaseCMSBizData {

    /**
     * 白名单
     */
    @JSONField(name = "white_list")
    public List<WhiteList> whiteList;

    /**
     * 白名单json
     */
    @JSONField(name = "white_list_json")
    public String whiteListJson;

    /**
     * 是否开启建议模式
     */
    @JSONField(name = "enable_suggest")
    public String enableSuggest;

    /**
     * 建议模式标题
     */
    @JSONField(name = "suggest_title")
    public String suggestTitle;

    /**
     * 建议模式文案
     */
    @JSONField(name = "suggest_message")
    public String suggestMessage;

    /**
     * 建议模式按钮文案
     */
    @JSONField(name = "suggest_btn")
    public String suggestBtn;

    /**
     * 是否开启气泡引导
     */
    @JSONField(name = "enable_guide")
    public String enableGuide;

    /**
     * 气泡引导标题
     */
    @JSONField(name = "guide_title")
    public String guideTitle;

    /**
     * 气泡引导文案
     */
    @JSONField(name = "guide_message")
    public String guideMessage;

    /**
     * 气泡引导按钮文案
     */
    @JSONField(name = "guide_btn")
    public String guideBtn;

    /**
     * 建议模式跳转的 Deeplink
     */
    @JSONField(name = "suggest_deeplink")
    public String suggestDeeplink;

    /**
     * 气泡引导跳转的 Deeplink
     */
    @JSONField(name = "guide_deeplink")
    public String guideDeeplink;

    /**
     * One white list entry. Its pageUrl is matched as a prefix of the current page url, and null
     * entries or blank urls are skipped.
     */
    @Keep
    public static class WhiteList {
        @JSONField(name = "page_url")
        public String pageUrl;
    }
}
