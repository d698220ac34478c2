package com.veltatix.editor.caption.bean;

import java.io.Serializable;

/**
 * One caption style offered by the editor: its id, cover image, the package and font to download,
 * and the benefit level that unlocks it.
 */
public class CaptionData implements Serializable {
    String captionId;
    String cover;
    String packageUrl;
    String fontUrl;
    String benefits;

    public String getCaptionId() {
        return captionId;
    }

    public void setCaptionId(String captionId) {
        this.captionId = captionId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }
}
