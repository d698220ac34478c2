/*
 * Title and icon pair for the video head and tail frame entry.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class AiVideoHeadTailFrameData {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "icon")
    public String icon;
}
