/*
 * Extends the MellaZoTemplateData fields with a BGM id, head and tail frame images, dynamic and
 * static images, a static image path and a jump URL.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class AiVideoTemplateData extends MellaZoTemplateData{
    /**
     * The field is named bgmId but is read from the JSON key "templateAutoBgmId".
     */
    @JSONField(name = "templateAutoBgmId")
    public String bgmId;

    @JSONField(name = "headFrameImage")
    public String headFrameImage;

    @JSONField(name = "tailFrameImage")
    public String tailFrameImage;

    @JSONField(name = "dynamicImage")
    public String dynamicImage;

    @JSONField(name = "staticImage")
    public String staticImage;

    @JSONField(name = "staticImagePath")
    public String staticImagePath;

    @JSONField(name = "jumpUrl")
    public String jumpUrl;

}
