package com.alrivik.feature.study.result.webbg;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One CMS-configured entry of the study result bottom bar: its id (for click and red-dot stats),
 * icon, text, whether it shows a red point ("1"), and where a click jumps (BaseJumpConfigData).
 */
public class StudyBottomConfigCmsData extends BaseJumpConfigData {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "showRedPoint")
    public String showRedPoint;
}
