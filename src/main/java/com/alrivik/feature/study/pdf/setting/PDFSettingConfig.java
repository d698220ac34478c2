/*
 * Holds the PDF export settings, with each field mapped to a fixed JSON key through fastjson's
 * JSONField and the class marked @Keep so those fields stay in place under code shrinking; copy
 * gives an independent copy and getDefaultPDFSettingConfig gives the starting values.
 */
package com.alrivik.feature.study.pdf.setting;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class PDFSettingConfig {

    @JSONField(name = "compress")
    public boolean compress;

    @JSONField(name = "direction")
    public int direction;

    @JSONField(name = "page_num_style")
    public int pageNumStyle;

    @JSONField(name = "page_size_config")
    public PageSizeConfig pageSizeConfig;

    @JSONField(name = "password")
    public String password;

    /**
     * Stays 1.0 unless set, including after the no-argument constructor.
     */
    @JSONField(name = "pic_scale")
    public float picScale = 1.0f;

    /**
     * Builds a new PageSizeConfig rather than sharing it, so editing the copy's page size leaves
     * the source alone; a null pageSizeConfig throws here.
     */
    public static PDFSettingConfig copy(PDFSettingConfig pDFSettingConfig) {
        PDFSettingConfig pDFSettingConfig2 = new PDFSettingConfig(pDFSettingConfig.password, pDFSettingConfig.pageNumStyle, pDFSettingConfig.direction, pDFSettingConfig.compress, new PageSizeConfig(pDFSettingConfig.pageSizeConfig.name, pDFSettingConfig.pageSizeConfig.width, pDFSettingConfig.pageSizeConfig.height, pDFSettingConfig.pageSizeConfig.dpi));
        pDFSettingConfig2.setPicScale(pDFSettingConfig.picScale);
        return pDFSettingConfig2;
    }

    /**
     * Password null, page number style 0, direction 1 (the auto item in the controller's direction
     * list), no compression, A4 at 210 by 297 with dpi 0, and picScale 1.0.
     */
    public static PDFSettingConfig getDefaultPDFSettingConfig() {
        return new PDFSettingConfig(null, 0, 1, false, new PageSizeConfig("A4", 210, 297));
    }

    public PDFSettingConfig setPicScale(float imageScale) {
        this.picScale = imageScale;
        return this;
    }

    public PDFSettingConfig() {
    }

    public PDFSettingConfig(String pdfPassword, int numStyle, int pageDirection, boolean compressed, PageSizeConfig pageSizeConfig) {
        this.password = pdfPassword;
        this.pageNumStyle = numStyle;
        this.direction = pageDirection;
        this.compress = compressed;
        this.pageSizeConfig = pageSizeConfig;
    }

    public enum ConfigType {
        PAGE_NUM_STYLE,
        PAGE_DIRECTION,
        PAGE_DEPRESS,
        PAGE_SIZE
    }

    /**
     * Width and height are in millimetres, as the setting list labels them; dpi is 0 when the
     * three-argument constructor is used.
     */
    public static class PageSizeConfig {

        @JSONField(name = "dpi")
        public int dpi;

        @JSONField(name = "height")
        public int height;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "width")
        public int width;

        public PageSizeConfig() {
        }

        public PageSizeConfig(String sizeName, int sizeWidth, int sizeHeight, int sizeDpi) {
            this.name = sizeName;
            this.width = sizeWidth;
            this.height = sizeHeight;
            this.dpi = sizeDpi;
        }

        public PageSizeConfig(String sizeName, int sizeWidth, int sizeHeight) {
            this.name = sizeName;
            this.width = sizeWidth;
            this.height = sizeHeight;
        }
    }
}
