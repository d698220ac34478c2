package com.alrivik.feature.cloudsync.cloudsynclogin.view;

/**
 * The ways a login can be started from the login views.
 */
public interface ILoginWays {

    /** The third-party platforms a login can go through. */
    enum LoginType {
        WECHAT, QQ, WEIBO, TAOBAO, ALIPAY, DINGTALK
    }
}
