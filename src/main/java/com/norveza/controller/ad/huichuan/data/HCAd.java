package com.norveza.controller.ad.huichuan.data;

import com.norveza.controller.ad.huichuan.utils.JsonName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad of an ad slot as the ad server sends it: its id and style, its content and tap action, the
 * tracking URLs, its validity window and preload type, plus extra data the client adds (the response's
 * sid and the request's extra parameters).
 */
public class HCAd {
    @JsonName("ad_id")
    public String ad_id;

    @JsonName("style")
    public String style;

    @JsonName("ad_content")
    public HCAdContent ad_content;

    @JsonName("ad_action")
    public HCAdAction ad_action;

    @JsonName(value = "turl", listParameterType = String.class)
    public List<String> turlList;

    @JsonName("start_timestamp")
    public String start_timestamp;

    @JsonName("end_timestamp")
    public String end_timestamp;

    @JsonName("preload_type")
    public String preload_type;

    @JsonName("ad_source_type")
    public int ad_source_type;

    @JsonName("ext_data")
    public Map<String, String> extData = new HashMap<>();
}
