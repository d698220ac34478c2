/*
 * Describes one entry of a CMS-configured list. An entry is either parsed from JSON by fastjson or
 * built locally through the seven-argument constructor with a local icon. The three color getters
 * each add a missing '#' prefix and default to white when unset, so renderers receive a
 * '#'-prefixed string.
 */
package com.alrivik.feature.quarkai.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class QuarkAiListCmsData extends BaseCMSBizData {
    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "deeplink")
    public String deeplink;

    @JSONField(name = "borderColor")
    public String borderColor;

    @JSONField(name = "startColor")
    public String startColor;

    @JSONField(name = "endColor")
    public String endColor;

    /**
     * This field has no JSON name; the seven-argument constructor sets it.
     */
    public String localIcon;

    public String imagePath;

    /**
     * No-argument constructor so the JSON parser can create an instance before filling its fields.
     */
    public QuarkAiListCmsData() {
    }

    public String getBorderColor() {
        // For example, "FF0000" becomes "#FF0000", "#00FF00" is returned unchanged, and null
        // yields "#FFFFFF".
        if (borderColor != null && !borderColor.startsWith("#")) {
            return "#" + borderColor;
        }
        return borderColor == null ? "#FFFFFF" : borderColor;
    }

    public String getEndColor() {
        // Same normalization as getBorderColor, applied to endColor.
        if (endColor != null && !endColor.startsWith("#")) {
            return "#" + endColor;
        }
        return endColor == null ? "#FFFFFF" : endColor;
    }

    public String getStartColor() {
        // Same normalization as getBorderColor, applied to startColor.
        if (startColor != null && !startColor.startsWith("#")) {
            return "#" + startColor;
        }
        return startColor == null ? "#FFFFFF" : startColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public QuarkAiListCmsData(String localIcon, String title, String desc, String deeplink, String borderColor, String startColor, String endColor) {
        this.localIcon = localIcon;
        this.title = title;
        this.desc = desc;
        this.deeplink = deeplink;
        this.borderColor = borderColor;
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
