/*
 * Template extension data: prompt, option ids and a type string. isImage and isVideo classify the
 * type.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class MellaZoImageExtData {

    /**
     * Not final, so reassigning a constant changes what isImage and isVideo match.
     */
    public static String TYPE_VIDEO = "2";
    public static String TYPE_IMAGE = "1";

    @JSONField(name="prompt")
    public String prompt;

    @JSONField(name="clarityId")
    public String clarityId;

    @JSONField(name="sizeId")
    public String sizeId;

    @JSONField(name="featureId")
    public String featureId;

    @JSONField(name="transitionId")
    public String transitionId;

    @JSONField(name="type")
    public String type;

    public boolean isImage(){
        // Compares from the constant, so a null type gives false instead of throwing. A type other
        // than "1" or "2" makes both checks false.
        return TYPE_IMAGE.equals(type);
    }

    public boolean isVideo(){
        return TYPE_VIDEO.equals(type);
    }
}
