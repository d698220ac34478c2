/*
 * Lists the login platforms, each holding a mutable app id, app secret and Marker. The constants
 * start with an empty app id and a null secret until the setters are called. Enum constants are
 * single instances, so a value set once is seen everywhere, for example by LoginQQHelper reading
 * QQ's id.
 */
package com.ucweb.login;

import marker.Marker;

public enum LoginPlatform {

    QQ(""),
    WEIXIN(""),
    WEIBO(""),
    TAOBAO(""),
    ALIPAY(""),
    GOOGLE(""),
    DINGTALK("");

    String mAppId;
    String mAppSecret;
    Marker manger;

    LoginPlatform(String id) {
        mAppId = id;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Returns this so setup can be chained, for example QQ.setAppId(id).setAppSecret(secret).
     */
    public LoginPlatform setAppId(String mAppId) {
        this.mAppId = mAppId;
        return this;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    public LoginPlatform setAppSecret(String mAppSecret) {
        this.mAppSecret = mAppSecret;
        return this;
    }

    public Marker getManger() {
        return manger;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setManger(Marker manger) {
        this.manger = manger;
    }
}
