/*
 * Describes the calling client as a plain bean whose four string fields fastjson writes under the
 * keys app, caller, ver and api_ver; PaySDKRequest holds one under its client key.
 */
package com.uc.browser.paysdk.network.model.request;

import com.alibaba.fastjson.annotation.JSONField;

public class Client {
    @JSONField(name = "app")
    String app;                         // 应用
    @JSONField(name = "caller")
    String caller;
    @JSONField(name = "ver")
    String ver;                         // 端的版本号
    /**
     * api_ver is the interface version, kept apart from ver, the client-side version; neither has
     * a default, so unset ones stay null.
     */
    @JSONField(name = "api_ver")
    String apiVer;                      // 接口的版本号


    public String getApiVer() {
        return apiVer;
    }

    public String getApp() {
        return app;
    }

    public String getCaller() {
        return caller;
    }

    public String getVer() {
        return ver;
    }

    public void setApiVer(String apiVer) {
        this.apiVer = apiVer;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * String concatenation turns a null field into the text null, so this never fails on unset
     * fields.
     */
    @Override
    public String toString() {
        return "Client{" +
               "app='" + app + '\'' +
               ", caller='" + caller + '\'' +
               ", ver='" + ver + '\'' +
               ", apiVer='" + apiVer + '\'' +
               '}';
    }
}
