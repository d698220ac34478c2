// Stand-in for the maker's member sign-in SDK (not taken from any registry): a signed-in session's fields.
package com.ali.user.open.session;

public class Session {
    public String nick;
    public String avatarUrl;
    public String hid;
    public String sid;
    public long loginTime;
    public long expireIn;
    public String openId;
    public String openSid;
    public String topAccessToken;
    public String topAuthCode;
    public String topExpireTime;
    public String bindToken;

    @Override
    public String toString() {
        return "Session{nick=" + nick + ", hid=" + hid + ", loginTime=" + loginTime + ", expireIn=" + expireIn + "}";
    }
}
