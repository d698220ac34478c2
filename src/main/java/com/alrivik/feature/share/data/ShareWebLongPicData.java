/*
 * Binds the JSON parameters for a long-picture share. fastjson maps each snake_case or camelCase
 * key onto a public field, and @Keep on both classes keeps those fields from being stripped or
 * renamed. Missing keys leave objects and strings null, numbers 0 and flags false.
 */
package com.alrivik.feature.share.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

@Keep
public class ShareWebLongPicData {

    /**
     * Theme image size as two floats, both 0 when absent from the JSON.
     */
    @Keep
    public static class Params {
        @JSONField(name = "height")
        public float height;
        @JSONField(name = "width")
        public float width;
    }

    @JSONField(name = "target")
    public List<String> target;

    @JSONField(name = "share_title")
    public String shareTitle;

    @JSONField(name = "high_quality")
    public boolean highQuality;

    @JSONField(name = "sendCancelMessage")
    public boolean sendCancelMessage;

    @JSONField(name = "dom_id")
    public String domId;

    @JSONField(name = "joint_area")
    public int jointArea;

    @JSONField(name = "joint_bg_color")
    public String jointBgColor;

    @JSONField(name = "theme_img_params")
    public Params themeImgParams;

    @JSONField(name = "theme_img_url")
    public String themeImgUrl;

    @JSONField(name = "qrcode_url")
    public String qrCodeUrl;

    @JSONField(name = "statInfo")
    public Map<String, String> statInfo;

    @JSONField(name = "source")
    public String source;
}
