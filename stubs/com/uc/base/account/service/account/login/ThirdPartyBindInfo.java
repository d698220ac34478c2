// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): what is known about a third-party login or bind in progress.
package com.uc.base.account.service.account.login;

public class ThirdPartyBindInfo {
    private ThirdParyBean mBean;
    private String mNickName;
    private String mToken;
    private String mOpenId;
    private String mNumber;
    private boolean mFromLogin;
    private boolean mNeedBindMobile;
    private String mEntryName;
    public boolean isSuccess;

    public ThirdPartyBindInfo() {
    }

    public void update(ThirdParyBean bean, String nickName, String token) {
        mBean = bean;
        mNickName = nickName;
        mToken = token;
    }

    public ThirdParyBean getThirdParyBean() {
        return mBean;
    }

    public ThirdParyBean getThirdParty() {
        return mBean;
    }

    public String getThirdPartyToken() {
        return mToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getNumber() {
        return mNumber;
    }

    /** The name of the entry (page or button) the login or bind started from. */
    public String getEntryName() {
        return mEntryName;
    }

    public boolean isFromLogin() {
        return mFromLogin;
    }

    public boolean needBindMobile() {
        return mNeedBindMobile;
    }
}
