package com.alrivik.feature.searchpage.guide;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * What the search page guide shows for a model or a customize page: title, description, the icon
 * written to each query item and the suggested queries with the number of lines they take.
 */
@Keep
public class SearchGuideInfo {

    @JSONField(name = "guide_title")
    public String guideTitle;

    @JSONField(name = "guide_content")
    public String guideContent;

    @JSONField(name = "guide_icon")
    public String guideIcon;

    @JSONField(name = "guide_query_list")
    public List<SearchGuideQueryItem> guideQueryList;

    @JSONField(name = "guide_query_line_count")
    public int guideQueryLineCount;
}
