/*
 * Contract for a home-page login panel that is built for one of three display styles and, for
 * phone-number login, is given a masked number and a carrier name.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

public interface ISKHomeLoginView {

    void setViewType(Style style);

    /**
     * 手机号码登陆,设置脱敏展示号段
     */
    void setMaskPhoneNum(String maskNum);

    /**
     * 手机号码登陆,设置服务提供运营商
     */
    void setPhoneServiceName(String name);

    enum Style {
        /**
         * 授权登录
         */
        QUARK_AUTHORITY,
        /**
         * 手机号登录，脱敏
         */
        PHONE_NUMBER,
        /**
         * 正常显示未登录态
         */
        NORMAL
    }


}
