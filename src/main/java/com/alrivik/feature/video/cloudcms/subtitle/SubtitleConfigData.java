/*
 * Holds one cloud CMS subtitle configuration record, mapped from snake_case JSON keys onto public
 * fields through fastjson annotations. Every value is kept as a String, even counts, sizes and
 * times, so any numeric or boolean reading has to be parsed and must handle null or malformed
 * text. The no-argument constructor serves reflective mapping, the full constructor builds a
 * record directly, and toString prints every field.
 */
package com.alrivik.feature.video.cloudcms.subtitle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * Keeps the class and its members from being stripped or renamed by code shrinking, which would
 * break the reflective mapping of the annotated JSON names onto these fields.
 */
@Keep
public class SubtitleConfigData extends BaseCMSBizData {
    @JSONField(name = "show_entry")
    public String showEntry;//字幕入口开关

    @JSONField(name = "load_video_inline_subtitle_enable")
    public String loadVideoInlineSubtitleEnable;//开启视频内置字幕

    @JSONField(name = "load_web_inline_subtitle_enable")
    public String loadWebInlineSubtitleEnable;//开启网页内置字幕

    @JSONField(name = "load_external_subtitle_enable")
    public String loadExternalSubtitleEnable;//是否需要加载网页字幕

    /**
     * This and the count, time and size fields below hold numbers as text, so a caller gets no
     * range or format check from this class.
     */
    @JSONField(name = "load_page_per_count")
    public String loadPagePerCount;//分页加载的条数

    @JSONField(name = "auto_load_max_count")
    public String autoLoadMaxCount;//最多自动加载几页

    @JSONField(name = "load_status_tips_time")
    public String loadStatusTipsTime;//加载状态样式展示时间

    @JSONField(name = "max_sub_cache_count")
    public String maxSubCacheCount;//字幕缓存大小

    @JSONField(name = "sub_bubble_tips_time")
    public String subBubbleTipsTime;//气泡提示消失计时

    @JSONField(name = "sub_bubble_tips_text")
    public String subBubbleTipsText;//气泡提示提示语

    @JSONField(name = "sub_text_size")
    public String subTextSize;//字幕字号

    @JSONField(name = "sub_delay_time_change")
    public String subDelayTimeChange;//字幕时间轴调节间隔

    /**
     * Held as a single string, not a list.
     */
    @JSONField(name = "sub_error_name_list")
    public String subErrorNameList;//错误字幕包含的文件名列表

    /**
     * Because another constructor is declared, Java generates no implicit default one, so this
     * explicit no-argument constructor is what lets the JSON mapper instantiate the class before
     * filling its fields.
     */
    public SubtitleConfigData() {
    }

    @NonNull
    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and an unset field prints as 'null' because
        // string concatenation renders a null reference as the text null.
        return "SubtitleConfigData{" +
                "showEntry='" + showEntry + '\'' +
                ", loadVideoInlineSubtitleEnable='" + loadVideoInlineSubtitleEnable + '\'' +
                ", loadWebInlineSubtitleEnable='" + loadWebInlineSubtitleEnable + '\'' +
                ", loadExternalSubtitleEnable='" + loadExternalSubtitleEnable + '\'' +
                ", loadPagePerCount='" + loadPagePerCount + '\'' +
                ", autoLoadMaxCount='" + autoLoadMaxCount + '\'' +
                ", loadStatusTipsTime='" + loadStatusTipsTime + '\'' +
                ", maxSubCacheCount='" + maxSubCacheCount + '\'' +
                ", subBubbleTipsTime='" + subBubbleTipsTime + '\'' +
                ", subBubbleTipsText='" + subBubbleTipsText + '\'' +
                ", subTextSize='" + subTextSize + '\'' +
                ", subDelayTimeChange='" + subDelayTimeChange + '\'' +
                ", subErrorNameList='" + subErrorNameList + '\'' +
                '}';
    }

    /**
     * Takes all thirteen fields positionally in declaration order; since every parameter is a
     * String, passing two arguments in swapped order still compiles and silently stores them in
     * the wrong fields.
     */
    public SubtitleConfigData(String showEntry, String loadVideoInlineSubtitleEnable,
                          String loadWebInlineSubtitleEnable, String loadExternalSubtitleEnable,
                          String loadPagePerCount, String autoLoadMaxCount, String loadStatusTipsTime,
                          String maxSubCacheCount, String subBubbleTipsTime, String subBubbleTipsText,
                          String subTextSize, String subDelayTimeChange, String subErrorNameList) {
        this.showEntry = showEntry;
        this.loadVideoInlineSubtitleEnable = loadVideoInlineSubtitleEnable;
        this.loadWebInlineSubtitleEnable = loadWebInlineSubtitleEnable;
        this.loadExternalSubtitleEnable = loadExternalSubtitleEnable;
        this.loadPagePerCount = loadPagePerCount;
        this.autoLoadMaxCount = autoLoadMaxCount;
        this.loadStatusTipsTime = loadStatusTipsTime;
        this.maxSubCacheCount = maxSubCacheCount;
        this.subBubbleTipsTime = subBubbleTipsTime;
        this.subBubbleTipsText = subBubbleTipsText;
        this.subTextSize = subTextSize;
        this.subDelayTimeChange = subDelayTimeChange;
        this.subErrorNameList = subErrorNameList;
    }

}
