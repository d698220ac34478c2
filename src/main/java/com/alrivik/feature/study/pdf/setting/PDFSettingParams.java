/*
 * Holds the options a caller hands to the PDF setting page: the starting config, a callback, a
 * source string, and flags for a load-time warning, VIP and traceless mode. Each setter returns
 * the same instance, so calls can be chained. PDFSettingWindow seeds its config store from
 * getConfig and reads isWarnOnLoad to decide whether to run its one-time password prompt after
 * layout.
 */
package com.alrivik.feature.study.pdf.setting;

public class PDFSettingParams {

    private PDFSettingConfig config;

    private PDFSettingCallback callback;

    private String source;

    private boolean warnOnLoad;

    private boolean enableVip;

    /** The no-trace (privacy) mode of the export; reported as "wuhen". */
    private boolean traceless;

    public PDFSettingCallback getCallback() {
        return callback;
    }

    public PDFSettingConfig getConfig() {
        return config;
    }

    public String getSource() {
        return source;
    }

    public boolean isWarnOnLoad() {
        return warnOnLoad;
    }

    public boolean isEnableVip() {
        return enableVip;
    }

    public boolean isTraceless() {
        return traceless;
    }

    public PDFSettingParams setCallback(PDFSettingCallback callback) {
        this.callback = callback;
        return this;
    }

    public PDFSettingParams setConfig(PDFSettingConfig config) {
        this.config = config;
        return this;
    }

    public PDFSettingParams setSource(String source) {
        this.source = source;
        return this;
    }

    public PDFSettingParams setWarnOnLoad(boolean warnOnLoad) {
        this.warnOnLoad = warnOnLoad;
        return this;
    }

    public PDFSettingParams setEnableVip(boolean enableVip) {
        this.enableVip = enableVip;
        return this;
    }

    public PDFSettingParams setTraceless(boolean traceless) {
        this.traceless = traceless;
        return this;
    }

    /**
     * Declares no methods, so the callback carries no behaviour that the shown code can invoke.
     */
    public interface PDFSettingCallback {

    }

}
