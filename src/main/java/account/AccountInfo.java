package account;

import com.uc.base.account.service.account.login.ThirdParyBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's profile as the account service reports it. Getters that name the same datum differently
 * return the same field.
 */
public class AccountInfo {

    private String uid;
    private String ucid;
    private String ucHuid;
    private String nickname;
    private String accountName;
    private String avatarUrl;
    private String customAvatarUrl;
    /** The avatar image as uploaded, before it was cropped or scaled for display. */
    private String originalAvatarUrl;
    private int avatarType;
    private String accountType;
    private String phone;
    private String ticket;
    private String token;
    private String sessionId;
    private String tag;
    private String authData;
    private boolean phoneBound;
    private boolean thirdPartyBound;
    /** How the user signed in this time (a ThirdParyBean or login-type name). */
    private String loginType;
    /** Bound third-party accounts: ThirdParyBean name -> the bound account's display name. */
    private final Map<String, String> boundNames = new HashMap<>();
    /** The user's profile signature (self description). */
    private String signature;
    /** The account's app number as the account service reports it. */
    private String appNo;

    /**
     * The empty profile: no user id, so it describes no signed-in user.
     */
    public static AccountInfo createDefault() {
        return new AccountInfo();
    }

    /**
     * True when the profile carries a user id, that is, it describes a signed-in user.
     */
    public boolean isLoggedIn() {
        return uid != null && uid.length() > 0;
    }

    public boolean isValid() {
        return isLoggedIn();
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return uid;
    }

    public String getAccountId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUcid() {
        return ucid;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getUcHuid() {
        return ucHuid;
    }

    public void setUcHuid(String ucHuid) {
        this.ucHuid = ucHuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickName() {
        return nickname;
    }

    public String getName() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatar() {
        return getAvatarUrl();
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCustomAvatarUrl() {
        return customAvatarUrl;
    }

    public void setCustomAvatarUrl(String customAvatarUrl) {
        this.customAvatarUrl = customAvatarUrl;
    }

    public String getOriginalAvatarUrl() {
        return originalAvatarUrl;
    }

    public void setOriginalAvatarUrl(String originalAvatarUrl) {
        this.originalAvatarUrl = originalAvatarUrl;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * The login kind the account type names (phone, taobao, wechat ...), or null for any other type.
     */
    public ThirdParyBean getLoginBean() {
        for (ThirdParyBean bean : ThirdParyBean.values()) {
            if (bean.getName().equals(accountType)) {
                return bean;
            }
        }
        return null;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Same as getSessionId(). */
    public String getSid() {
        return getSessionId();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAuthData() {
        return authData;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    public boolean isBindPhone() {
        return phoneBound;
    }

    public void setPhoneBound(boolean phoneBound) {
        this.phoneBound = phoneBound;
    }

    public boolean isThirdPartyBound() {
        return thirdPartyBound;
    }

    public void setThirdPartyBound(boolean thirdPartyBound) {
        this.thirdPartyBound = thirdPartyBound;
    }

    @Override
    public String toString() {
        return "AccountInfo{loggedIn=" + isLoggedIn() + ", accountType=" + accountType + "}";
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /** True when a phone number is bound to the account. */
    public boolean hasPhone() {
        return phoneBound || (phone != null && phone.length() > 0);
    }

    /** The display name of the bound account of that kind, or null when none is bound. */
    public String getBoundName(ThirdParyBean bean) {
        return bean == null ? null : boundNames.get(bean.getName());
    }

    public boolean isTaobaoBound() {
        return boundNames.containsKey(ThirdParyBean.TAOBAO.getName());
    }

    public boolean isAlipayBound() {
        return boundNames.containsKey(ThirdParyBean.ZHIFUBAO.getName());
    }

    /** Forgets the bound payment account (after it was unbound). */
    public void clearAlipayBind() {
        boundNames.remove(ThirdParyBean.ZHIFUBAO.getName());
    }

    public boolean isWechatBound() {
        return boundNames.containsKey(ThirdParyBean.WECHAT.getName());
    }

    public boolean isQqBound() {
        return boundNames.containsKey(ThirdParyBean.QQ.getName());
    }

    public boolean isWeiboBound() {
        return boundNames.containsKey(ThirdParyBean.WEIBO.getName());
    }

    public boolean isAppleBound() {
        return boundNames.containsKey(ThirdParyBean.APPLE.getName());
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAppNo() {
        return appNo;
    }

    public void setAppNo(String appNo) {
        this.appNo = appNo;
    }
}
