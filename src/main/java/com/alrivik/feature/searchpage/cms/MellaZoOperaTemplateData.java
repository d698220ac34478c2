/*
 * Weighted operation template with an image and a link URL. It nests MellaZoImageExtData read from
 * "tempImageExt".
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class MellaZoOperaTemplateData {

    @JSONField(name = "templateWeight")
    public int templateWeight;

    @JSONField(name = "tempId")
    public String templateId;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "linkUrl")
    public String linkUrl;

    @JSONField(name="tempImageExt")
    public MellaZoImageExtData imageExtData;
}
