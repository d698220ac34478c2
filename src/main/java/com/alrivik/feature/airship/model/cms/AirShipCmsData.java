/*
 * Holds the airship CMS entry that fastjson fills from the keys named in each @JSONField: two
 * arrays of id-to-uri routes, a black list string, two on/off switches, a top margin and a
 * slide-up duration.
 */
package com.alrivik.feature.airship.model.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class AirShipCmsData extends BaseCMSBizData {
    @JSONField(name = "page_mapping")
    public Route[] page_mapping;
    @JSONField(name = "router_mapping")
    public Route[] router_mapping;
    @JSONField(name = "airship_black_list")
    public String airship_black_list;
    @JSONField(name = "airship_switch")
    public boolean airship_switch;
    @JSONField(name = "airship_margin_top")
    public int airship_margin_top;
    @JSONField(name = "airship_slide_up_duration")
    public int airship_slide_up_duration;
    @JSONField(name = "ufo_btn_switch")
    public boolean ufo_btn_switch;
    /**
     * Inner non-static class, so each Route belongs to an enclosing AirShipCmsData;
     * AirShipCmsHelper turns each array into an id-to-uri map.
     */
    public class Route {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "uri")
        public String uri;

    }
}
