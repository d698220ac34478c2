/*
 * Wraps an AccountService delegate as a process-wide singleton and adds a login-state layer on
 * top. Each account call checks getLoginState and, in the FREE state, returns null or does nothing
 * instead of forwarding. initInstance must run before getInstance or any static pickByLoginState
 * alias; until then, getInstance logs an error and returns null. A second group of methods gives
 * other names for the same operations and forwards to the gated bodies, while getKp and one branch
 * of buildEncryptedUidToken read from the AccountManager singleton directly. A CMS switch is read
 * and cached in a static field while the user is not logged in.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;

import app.context2.Logger2;

import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.UtdidProvider;

import accountapi.AccountService;

public class CameraAccountManager implements AccountService {

    /**
     * Set only by initInstance; each call there builds a new instance and replaces the previous
     * one.
     */
    private static CameraAccountManager instance;

    public enum LoginState {
        LOGGED, UNLOGGED, FREE
    }

    /**
     * Picks one of three strings by the current state. For example, a logged-in user yields
     * ifLogged, and any state other than LOGGED or FREE yields ifUnlogged.
     */
    public static String pickByLoginState(String ifLogged, String ifFree, String ifUnlogged) {
        LoginState loginState = getInstance().getLoginState();
        if (loginState == LoginState.LOGGED) {
            return ifLogged;
        } else if (loginState == LoginState.FREE) {
            return ifFree;
        } else {
            return ifUnlogged;
        }
    }

    private final AccountService delegate;

    /** The same as pickByLoginState. */
    public static String selectByLoginState(String ifLogged, String ifFree, String ifUnlogged) {
        return pickByLoginState(ifLogged, ifFree, ifUnlogged);
    }

    /** The same as pickByLoginState. */
    public static String pickByUserState(String ifLogged, String ifFree, String ifUnlogged) {
        return pickByLoginState(ifLogged, ifFree, ifUnlogged);
    }

    /** The same as pickByLoginState. */
    public static String getLoginStateStr(String ifLogged, String ifFree, String ifUnlogged) {
        return pickByLoginState(ifLogged, ifFree, ifUnlogged);
    }

    /** The same as pickByLoginState. */
    public static String m(String ifLogged, String ifFree, String ifUnlogged) {
        return pickByLoginState(ifLogged, ifFree, ifUnlogged);
    }

    public static CameraAccountManager getInstance() {
        if (instance == null) {
            Logger2.e("must call initInstance first");
        }
        return instance;
    }

    public static void initInstance(AccountService delegate, AccountConfig accountConfig) {
        instance = new CameraAccountManager(delegate, accountConfig);
    }

    private CameraAccountManager(AccountService delegate, AccountConfig accountConfig) {
        Logger2.i(delegate);
        // A null delegate falls back to the AccountManager singleton; this must be assigned before
        // getLoginState below, which reads delegate.
        this.delegate = delegate != null ? delegate : AccountManager.InstanceHolder.getInstance();
        // getLoginState already calls checkLoginlessConfig when not logged in, so this second call
        // finds the value cached unless CMS returned an empty string.
        if (getLoginState() != LoginState.LOGGED) {
            checkLoginlessConfig();
        }
    }

    @Deprecated
    @Override
    public boolean isLogin() {
        // Forwards straight to the delegate, without the FREE check the other calls have.
        return delegate.isLogin();
    }

    @Override
    public String getAccountData() {
        if (getLoginState() == LoginState.FREE) {
            return null;
        }
        return delegate.getAccountData();
    }

    @Override
    public void requestAccountInfo(@Nullable ValueCallback<AccountInfo> valueCallback) {
        // In the FREE state, the callback is never invoked.
        if (getLoginState() != LoginState.FREE) {
            delegate.requestAccountInfo(valueCallback);
        }
    }

    @Override
    public void requestAccountData(@NonNull ValueCallback<String> valueCallback, boolean b) {
        // As with requestAccountInfo, a FREE state leaves the callback uncalled.
        if (getLoginState() == LoginState.FREE) {
            return;
        }
        delegate.requestAccountData(valueCallback, b);
    }

    @Override
    public AccountInfo getAccountInfo() {
        if (getLoginState() == LoginState.FREE) {
            return null;
        }
        return delegate.getAccountInfo();
    }

    @Override
    public AccountInfo getFallbackAccountInfo() {
        if (getLoginState() == LoginState.FREE) {
            return null;
        }
        return delegate.getFallbackAccountInfo();
    }

    @Override
    public String buildKpsWg(String s, String s1, String s2) {
        if (getLoginState() == LoginState.FREE) {
            return null;
        }
        return delegate.buildKpsWg(s, s1, s2);
    }

    @Override
    public String getServiceTicket() {
        if (getLoginState() == LoginState.FREE) {
            return null;
        }
        return delegate.getServiceTicket();
    }

    @Override
    public String getUid() {
        if (getLoginState() == LoginState.FREE) {
            throw null;
        }
        return delegate.getUid();
    }

    @Override
    public String getAccountDetail() {
        if (getLoginState() == LoginState.FREE) {
            return null;
        }
        return delegate.getAccountDetail();
    }

    @Override
    public String buildSignWg(String s, String s1, String s2, String s3) {
        if (getLoginState() == LoginState.FREE) {
            return null;
        }
        return delegate.buildSignWg(s, s1, s2, s3);
    }

    public String buildEncryptedUidToken(String time) {
        if (getLoginState() == LoginState.FREE) {
            String uid = getUid();
            String content = "ucid=" + uid + "&time=" + time + "&ut=" + UtdidProvider.getUtParam();
            byte[] data = EncryptHelper.encryptByExternalKey(content.getBytes(), EncryptMethod.SECURE_AES128);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } else {
            // Outside the FREE state, the token comes from AccountManager's createUcidSign, not
            // from delegate.
            return AccountManager.InstanceHolder.getInstance().createUcidSign(time);
        }
    }

    /**
     * Static cache of the camera_loginless_enable CMS value, shared by all instances and filled
     * only while empty.
     */
    private static String loginlessConfig;

    /**
     * Returns LOGGED when the delegate reports a login; otherwise it refreshes the loginless
     * config and returns UNLOGGED.
     */
    public LoginState getLoginState() {
        if (delegate.isLogin()) {
            return LoginState.LOGGED;
        }
        checkLoginlessConfig();
        return LoginState.UNLOGGED;
    }

    public boolean checkLoginlessConfig() {
        if (TextUtils.isEmpty(loginlessConfig)) {
            // Defaults to "1" when CMS has no value; once a non-empty value is cached, later calls
            // reuse it without reading CMS.
            loginlessConfig = CMSService.getInstance().getParamConfig("camera_loginless_enable", "1");
        }
        // the config is read, but loginless mode stays switched off
        "1".equals(loginlessConfig);
        return false;
    }

    // Names the host's account interface (AccountManager2, via CameraAccountBridge) calls; each
    // one hands over to the body above that does the same thing.

    /** The same as isLogin. */
    @Deprecated
    public boolean isLoggedIn() {
        return isLogin();
    }

    /** The account name of the loaded profile, or null while there is none. */
    public String getAccountName() {
        AccountInfo info = getAccountInfo();
        return info != null ? info.getAccountName() : null;
    }

    /** The same as requestAccountInfo. */
    public void refreshUserInfo(@Nullable ValueCallback<AccountInfo> callback) {
        requestAccountInfo(callback);
    }

    /** The same as requestAccountData: refreshes the service ticket and hands it to the callback. */
    public void fetchServiceTicket(@NonNull ValueCallback<String> callback, boolean useCache) {
        requestAccountData(callback, useCache);
    }

    /** The profile as loaded (membership is only read from it here, never set). */
    public AccountInfo getVipInfo() {
        return getAccountInfo();
    }

    /** The same as buildKpsWg. */
    public String signRequest(String bodyData, String keySysError, String path) {
        return buildKpsWg(bodyData, keySysError, path);
    }

    /**
     * The "kp" request param: the signed kps of the current account (AccountManager's); null in the
     * FREE state, like the other gated calls.
     */
    public String getKp() {
        if (getLoginState() == LoginState.FREE) {
            return null;
        }
        // Reads AccountManager's kps directly, so a custom delegate given to initInstance does not
        // change this value.
        return AccountManager.InstanceHolder.getInstance().getKps();
    }

    /** Same as getKp. */
    public String getKpParam() {
        return getKp();
    }

    /** The account id is the uid (as AccountInfo.getAccountId). */
    public String getAccountId() {
        return getUid();
    }

    /** The same as buildSignWg. */
    public String buildAuthUrl(String url, String key, String postData, String path) {
        return buildSignWg(url, key, postData, path);
    }
}
