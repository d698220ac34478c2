/*
 * Holds account fields as strings, each read and written through a getter and setter with no
 * checks. Every field starts as null until its setter is called.
 */
package com.alrivik.feature.evvevel.push.api.entity;

/**
 * 将aloha使用的帐号信息用标准协议做成对象
 */
public class AlohaUserInfo {
    private String kpsWg;
    private String signWg;
    private String avatar_url;
    private String userName;
    private String userId;
    private String vCode;
    private String wmId;

    public String getKpsWg() {
        return kpsWg;
    }

    /**
     * Setter parameter names differ from the fields, but each setter assigns only its matching
     * field.
     */
    public void setKpsWg(String kps) {
        kpsWg = kps;
    }

    public String getSignWg() {
        return signWg;
    }

    public void setSignWg(String sign) {
        this.signWg = sign;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar) {
        this.avatar_url = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String user) {
        this.userName = user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The field vCode is exposed as getVCode and setVCode, with the first letter capitalised in
     * the accessor names.
     */
    public String getVCode() {
        return vCode;
    }

    public void setVCode(String vCode) {
        this.vCode = vCode;
    }

    public String getWmId() {
        return wmId;
    }

    public void setWmId(String wmId) {
        this.wmId = wmId;
    }
}
