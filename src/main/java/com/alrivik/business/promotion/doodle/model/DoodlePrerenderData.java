/*
 * Maps one prerender config item from CMS JSON by key, with no logic of its own.
 */
package com.alrivik.business.promotion.doodle.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class DoodlePrerenderData extends BaseCMSBizData {

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "mode")
    public String mode;

    @JSONField(name = "match")
    public String match;

    @JSONField(name = "prerender_time")
    public int prerenderTime;

    @JSONField(name = "delay")
    public int delay;

}
