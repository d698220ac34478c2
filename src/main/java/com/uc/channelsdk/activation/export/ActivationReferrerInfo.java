/*
 * Holds install-referrer data that the host fills and passes to Bridge.updateReferrerInfo, which
 * forwards it to ActivationContextManager. Every value is a plain string with no parsing, format
 * check or defaulting, so whatever the host sets is what later code sees.
 */
package com.uc.channelsdk.activation.export;

public class ActivationReferrerInfo {

    private String installVersion;
    private String installReferrer;
    /**
     * Server-side and local click times are stored side by side as separate strings, and nothing
     * here reconciles them.
     */
    private String serverClickTime;
    private String clickTime;
    private String firstInstallTime;
    /**
     * The server first-install time is likewise kept apart from the local firstInstallTime above.
     */
    private String serverFirstInstallTime;
    private String ch;
    private String instantParam;
    private String deeplink;

    public String getCh() {
        return ch;
    }

    public String getClickTime() {
        return clickTime;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public String getInstantParam() {
        return instantParam;
    }

    public String getServerClickTime() {
        return serverClickTime;
    }

    public String getServerFirstInstallTime() {
        return serverFirstInstallTime;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setFirstInstallTime(String firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public void setInstallVersion(String installVersion) {
        this.installVersion = installVersion;
    }

    public void setInstantParam(String instantParam) {
        this.instantParam = instantParam;
    }

    public void setServerClickTime(String serverClickTime) {
        this.serverClickTime = serverClickTime;
    }

    public void setServerFirstInstallTime(String serverFirstInstallTime) {
        this.serverFirstInstallTime = serverFirstInstallTime;
    }

}
