/*
 * Carries what the bind confirmation window shows and sends. The request type and payload are
 * fixed when the Builder is created. The two apps and the agreement URL are set through the
 * Builder's chained setters, which go through static package-level setters on the instance being
 * built. build() hands out that instance only when both apps are set and differ, and throws
 * otherwise. BindApp gives each supported app a display name, a color resource key and an icon
 * drawable name.
 */
package com.alrivik.feature.personal.bind;

/**
 * 在 {@link PersonalBindConfirmWindow} 展示的内容
 */
public class BindConfirmInfo {

    private BindApp firstApp;

    private BindApp secondApp;

    /**
     * The window dispatches this value as the event id when the user confirms.
     */
    private int requestType;

    /**
     * Sent unchanged as the payload of the confirm event.
     */
    private Object extra;

    /**
     * A null or empty value makes the window fall back to a URL from remote config.
     */
    private String agreementUrl;

    BindConfirmInfo(int requestType, Object extra) {
        this.requestType = requestType;
        this.extra = extra;
    }

    static void setAgreementUrl(BindConfirmInfo info, String url) {
        info.agreementUrl = url;
    }

    static void setFirstApp(BindConfirmInfo info, BindApp bindApp) {
        info.firstApp = bindApp;
    }

    static void setSecondApp(BindConfirmInfo info, BindApp bindApp) {
        info.secondApp = bindApp;
    }

    public static class Builder {

        private BindConfirmInfo info;

        public Builder(int requestType, Object extra) {
            info = new BindConfirmInfo(requestType, extra);
        }

        public Builder setAgreementUrl(String url) {
            BindConfirmInfo.setAgreementUrl(info, url);
            return this;
        }

        public Builder setFirstApp(BindApp bindApp) {
            BindConfirmInfo.setFirstApp(info, bindApp);
            return this;
        }

        public Builder setSecondApp(BindApp bindApp) {
            BindConfirmInfo.setSecondApp(info, bindApp);
            return this;
        }

        /**
         * Builds by validation, not by copying, so later setter calls on the same Builder still
         * change the object already returned. Example: QUARK and TAOBAO pass, TAOBAO twice throws,
         * and a missing second app throws.
         */
        public BindConfirmInfo build() {
            if (hasDistinctApps(info)) {
                return info;
            }
            throw new IllegalArgumentException("params error...");
        }
    }

    /**
     * Reference comparison is enough here because the values are enum constants.
     */
    static boolean hasDistinctApps(BindConfirmInfo info) {
        return info.firstApp != null && info.secondApp != null && info.firstApp != info.secondApp;
    }

    /**
     * The color is a resource key that ResourceUtil.getColor resolves, and the icon is a drawable
     * name that ResourceUtil.getDrawable loads.
     */
    public enum BindApp {
        QUARK("夸克", "default_purpleblue", "quark.svg"),
        TAOBAO("淘宝", "login_taobao_bg_color", "taobao.svg"),
        ALIPAY("支付宝", "login_alipay_bg_color", "clound_alipay.svg");

        private String mAppName;

        private String mAppColor;

        private String mAppIcon;


        BindApp(String appName, String appColor, String appIcon) {
            mAppName = appName;
            mAppColor = appColor;
            mAppIcon = appIcon;
        }

        public String getAppColor() {
            return mAppColor;
        }

        public String getAppIcon() {
            return mAppIcon;
        }

        public String getAppName() {
            return mAppName;
        }
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public BindApp getFirstApp() {
        return firstApp;
    }

    public int getRequestType() {
        return requestType;
    }

    public Object getExtra() {
        return extra;
    }

    public BindApp getSecondApp() {
        return secondApp;
    }
}
