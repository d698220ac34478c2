/*
 * Holds CMS settings for guide bubbles: two enable flags, an allow list of news sites, per-bubble
 * display limits, a display duration and the bubble texts. Each field is filled from the JSON key
 * in its JSONField rather than from its Java name, so renaming a field alone does not change what
 * is read. When a key is missing, booleans default to false, ints to 0, and strings and lists to
 * null.
 */
package com.alrivik.feature.webwindow.model.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class WebTtsData extends BaseCMSBizData {

    @JSONField(name = "enable_webtoolbar_guide")
    public boolean webToolbarGuideEnable;

    @JSONField(name = "enable_smarttoolbox_guide")
    public boolean toolbarGuideEnable;

    @JSONField(name = "news_website_allow_list")
    public List<String> newsWebsiteAllowList;

    @JSONField(name = "webtoolbar_bubble_web_novel_max_dis_times")
    public int novelBubbleDisplayTimes;

    @JSONField(name = "smarttoolbox_bubble_web_novel_max_dis_times")
    public int smartBubbleDuration;

    @JSONField(name = "webtoolbar_bubble_news_max_dis_times")
    public int newsBubbleDisplayTimes;

    @JSONField(name = "smarttoolbox_bubble_news_max_dis_times")
    public int smartBubbleDisplayTimes;

    @JSONField(name = "webtoolbar_bubble_dis_duration")
    public int bubbleDuration;

    @JSONField(name = "webtoolbar_bubble_text")
    public String bubbleText;

    @JSONField(name = "smarttoolbox_bubble_text")
    public String smartBubbleText;


}
