/*
 * Holds the airship_fatigue_config CMS entry that fastjson fills by the @JSONField keys: a default
 * link, day limits, a scene name, a mode flag, timed slide items and a container type.
 */
package com.alrivik.feature.airship.model.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class AirShipFatigueCmsData extends BaseCMSBizData {
    @JSONField(name = "airship_link")
    public String airship_link;
    @JSONField(name = "quota_day")
    public int quota_day;
    @JSONField(name = "end_days")
    public int end_days;
    @JSONField(name = "scene_switch")
    public String scene_switch;
    @JSONField(name = "mode_switch")
    public boolean mode_switch;
    @JSONField(name = "slide_items")
    public SlideItem[] slide_items;
    @JSONField(name = "container_type")
    public String container_type;
    @Keep
    public class SlideItem {
        @JSONField(name = "interval")
        public int interval;
        @JSONField(name = "airship_link")
        public String airship_link;
    }
}
