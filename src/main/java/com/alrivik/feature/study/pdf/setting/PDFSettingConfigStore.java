/*
 * Holds the PDF settings being edited so the setting adapters can write one field at a time;
 * getConfig returns the held object itself, so readers see every setter's change.
 */
package com.alrivik.feature.study.pdf.setting;

public class PDFSettingConfigStore {
    private PDFSettingConfig config;

    public PDFSettingConfigStore(PDFSettingConfig config) {
        // Copies only when pageSizeConfig is set; otherwise the caller's object itself, or null,
        // is kept, and a null config makes every setter and getPassword throw
        // NullPointerException.
        if (config != null && config.pageSizeConfig != null) {
            this.config = PDFSettingConfig.copy(config);
        } else {
            this.config = config;
        }
    }

    public void setCompress(boolean b) {
        this.config.compress = b;
    }

    public void setDirection(int direction) {
        this.config.direction = direction;
    }

    public void setPageNumStyle(int pageNumStyle) {
        this.config.pageNumStyle = pageNumStyle;
    }

    public void setPageSizeConfig(PDFSettingConfig.PageSizeConfig pageSizeConfig) {
        this.config.pageSizeConfig = pageSizeConfig;
    }

    public void setPassword(String s) {
        this.config.password = s;
    }

    public PDFSettingConfig getConfig() {
        return this.config;
    }

    public String getPassword() {
        return this.config.password;
    }
}
