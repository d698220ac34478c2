/*
 * Holds a CMS payload describing caption options: a scene string and a list of caption entries.
 * Each entry has an id, a cover, a benefits string, a package URL, an int version, and a font name
 * and URL. @JSONField ties each private field to a fixed fastjson key, and @Keep keeps the classes
 * and members through code shrinking so the names still match. Accessors are plain getters and
 * setters that do no checking and no copying.
 */
package com.alrivik.feature.pictureeditor.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class CaptionCmsModel extends BaseCMSBizData {

    @JSONField(name = "captionScene")
    private String captionScene;

    /**
     * Filled from the JSON key caption, not from a key matching the field name.
     */
    @JSONField(name = "caption")
    private List<CaptionBean> mCaptionBeanList;

    /**
     * Returns the list as stored, which is null when the payload had no caption key.
     */
    public List<CaptionBean> getCaptionBeanList() {
        return mCaptionBeanList;
    }

    public String getCaptionScene() {
        return captionScene;
    }

    public void setCaptionBeanList(List<CaptionBean> captionBeanList) {
        this.mCaptionBeanList = captionBeanList;
    }

    public void setCaptionScene(String captionScene) {
        this.captionScene = captionScene;
    }

    /**
     * One caption option; each JSON object inside caption becomes one of these.
     */
    @Keep
    public static class CaptionBean {
        @JSONField(name = "captionId")
        private String captionId;

        @JSONField(name = "cover")
        private String cover;

        @JSONField(name = "benefits")
        private String benefits;

        @JSONField(name = "packageUrl")
        private String packageUrl;

        /**
         * A primitive int, so it reads 0 when the key is absent.
         */
        @JSONField(name = "version")
        private int version;

        // 字体名相关
        @JSONField(name = "fontName")
        private String fontName;
        /**
         * Paired with fontName; both stay null when an entry has no font keys.
         */
        @JSONField(name = "fontUrl")
        private String fontUrl;

        public String getCaptionId() {
            return captionId;
        }

        public String getCover() {
            return cover;
        }

        public String getBenefits() {
            return benefits;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public int getVersion() {
            return version;
        }

        public String getFontName() {
            return fontName;
        }

        public String getFontUrl() {
            return fontUrl;
        }

        public void setCaptionId(String captionId) {
            this.captionId = captionId;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setBenefits(String benefits) {
            this.benefits = benefits;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public void setFontUrl(String fontUrl) {
            this.fontUrl = fontUrl;
        }
    }
}
