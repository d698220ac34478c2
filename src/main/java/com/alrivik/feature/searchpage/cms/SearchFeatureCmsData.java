/*
 * Fastjson model for search feature switches read from CMS. Each switch is kept as its raw string
 * and callers decide how to read it, and one integer holds the frequent-tag display count.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * Because it is a primitive int, frequentTagDisplayCount stays 0 when its key is absent, whereas
 * every string switch stays null.
 */
@Keep
public class SearchFeatureCmsData extends BaseCMSBizData {

    // 新垂直搜索状态
    @JSONField(name = "new_vertical_search_status")
    public String newVerticalSearchStatus;

    // 是否开启AI工具模块
    @JSONField(name = "enable_ai_tool")
    public String enableAiTool;

    // 是否开启AI工具设置开关
    @JSONField(name = "enable_evo_ai_tools_setting_switch")
    public String enableAiToolSetting;

    // 是否开启 evo 搜索
    @JSONField(name = "enable_evo_search")
    public String enableEvoSearch;

    // evo 搜索推荐开关
    @JSONField(name = "enable_evo_search_recommend")
    public String enableEvoSearchRecommend;

    // evo 语音搜索开关
    @JSONField(name = "enable_evo_voice_search")
    public String enableEvoVoiceSearch;

    // Sug反馈
    @JSONField(name = "enable_evo_sug_feedback")
    public String enableEvoSugFeedback;

    // 是否开启垂直搜索
    @JSONField(name = "enable_vertical_search")
    public String enableVerticalSearch;

    // 垂搜tag打标功能开关

    @JSONField(name = "enable_display_frequent_tag")
    public String enableDisplayFrequentTag;

    // 垂搜tag打标显示个数

    @JSONField(name = "frequent_tag_display_Count")
    public int frequentTagDisplayCount;

}
