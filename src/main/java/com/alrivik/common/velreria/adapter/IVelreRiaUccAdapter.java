/*
 * Contract for a login adapter covering per-site sessions, an Mtop instance, logout, and trust or
 * account login. Site-taking methods receive strings such as the two SITE_ constants. Login calls
 * report through UccCallback: onSuccess carries the returned data and an extra map, and onFail
 * carries the API name, error code and message.
 */
package com.alrivik.common.velreria.adapter;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

public interface IVelreRiaUccAdapter {

    String SITE_ALIPAY = "alipay";
    String SITE_TAOBAO = "taobao";

    /**
     * Mutable session snapshot with public fields. loginTime and expireIn are longs, while
     * topExpireTime is held as a String.
     */
    class UccSession {
        public String sid;
        public String hid;
        public String nick;
        public String avatarUrl;
        public long loginTime;
        public long expireIn;
        public String openSid;
        public String openId;
        public String bindToken;

        public String topExpireTime;
        public String topAuthCode;
        public String topAccessToken;

        /**
         * Prints only the nick, avatar, open ids and top fields, so sid, hid, bindToken, loginTime
         * and expireIn never appear in this string.
         */
        @Override
        public String toString() {
            return "nick = " + nick + ", ava = " + avatarUrl + " , " +
                    "openId=" + openId + ", openSid=" + openSid + ", " +
                    "topAccessToken=" + topAccessToken + ", topAuthCode=" + topAuthCode + "," +
                    "topExpireTime=" + topExpireTime;
        }
    }

    interface UccCallback {

        void onSuccess(String retData, Map extraData);
        void onFail(String apiName, int errCode, String message);

    }

    String getTtid();

    void init();

    Mtop getMtopInstance();

    void setLoginImpl(Mtop instance);

    void logout(String site);

    boolean isSessionValid(String site);

    UccSession getSession(String site);

    void trustLogin(String site, String params, final UccCallback callBack);

    void qkAccountLogin(UccCallback callBack, JSONObject params);
}
