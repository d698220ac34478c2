/*
 * Carries CMS settings parsed by fastjson: four integer counters and timings, a type, and display
 * fields. The display fields are a title, content, negative and positive labels, a picture, and a
 * link for the content and for each choice.
 */
package com.alrivik.base.jalvevio;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class BaseJalveVioCmsData extends BaseCMSBizData {
    /**
     * The Java name differs from its JSON key allow_show_call_time, and parsing matches the key.
     */
    @JSONField(name = "allow_show_call_time")
    public int allowShowTime;
    @JSONField(name = "total")
    public int total;
    @JSONField(name = "delay")
    public int delay;
    @JSONField(name = "space")
    public int space;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "negative")
    public String negative;
    @JSONField(name = "positive")
    public String positive;
    @JSONField(name = "picture")
    public String picture;
    @JSONField(name = "content_link")
    public String contentLink;
    @JSONField(name = "negative_link")
    public String negativeLink;
    @JSONField(name = "positive_link")
    public String positiveLink;
}
