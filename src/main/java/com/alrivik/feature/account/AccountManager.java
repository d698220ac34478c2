/*
 * Wraps the account SDK's login, profile and risk services behind one singleton. It adds the app's
 * own AccountRequest calls for phone binding, real-name checks, SMS codes and login history. Most
 * login flows follow one order: clearLoginNotifications announces the switch, the SDK or a direct
 * request logs in, and the stored ticket is read back. Only when refreshServiceTicket then hears a
 * ticket is newRegister set (20000 login, 20003 registration) and ACCOUNT_LOGIN_SUCCESS sent; the
 * phone, SMS and token flows report failures as ACCOUNT_LOGIN_FAIL with the response and the login
 * kind. Signed values are query-style strings encrypted with the external AES-128 key and
 * Base64-encoded without wrapping. Shared state is thirdPartyLogin, which switches bind and SMS
 * requests to their third-party form, the static lastServiceTicket kept for logoutLastAccount, and
 * newRegister, mirrored in settings.
 */
package com.alrivik.feature.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.AccountService;
import com.uc.base.account.service.account.AccountStatsHandler;
import com.uc.base.account.service.account.AccountStatsProvider;
import com.uc.base.account.service.account.login.CredentialLoginCallback;
import com.uc.base.account.service.account.login.LoginResultCallback;
import com.uc.base.account.service.account.login.LoginService;
import com.uc.base.account.service.account.login.LoginToken;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.login.ThirdPartyBindInfo;
import com.uc.base.account.service.account.login.ThirdPartyTokenCallback;
import com.uc.base.account.service.account.login.TicketFetchCallback;
import com.uc.base.account.service.account.login.TicketRefreshListener;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.phone.MaskPhoneListener;
import com.alrivik.feature.account.phone.PhoneLoginCallback;
import com.alrivik.feature.account.phone.PhoneLoginCheckListener;
import com.alrivik.feature.account.phone.PhoneLoginStats;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.login.JaltaLorObserverHub;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.PromptDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.RuntimeFlags;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginCallback;

import accountapi.AccountApi;
import accountnet.AccountRequest;
import account.store.ProfileInfoHolder;
import account.store.ProfileInfoProvider;
import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import bindguide.PhoneBindGuideConfig;
import camera.CameraSwitch;
import cameramode.CameraModeHolder;
import cms.PelreTo;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import hash.HashUtil;
import app.host.HostLocator;
import app.config3.QuarkHostConfig;
import marker.Marker;
import app.prefs2.PrefsUtil;
import account.AccountInfo;
import profile.AccountQueryCallback;
import profile.AccountQueryResult;
import profile.BindCallback;
import profile.BindFailInfo;
import profile.BindPhoneUrl;
import profile.BindResult;
import profile.ProfileService;
import profile.ThirdPartyLoginCallback;
import profile.ThirdPartyLoginInfo;
import profile.TokenRefreshCallback;
import profile.UserInfoCallback;
import risk.CaptchaRiskResult;
import risk.RiskCallback;
import risk.RiskResult;
import risk.RiskService;
import runtime.AppRuntimeState;
import settings.SettingsManager;
import app.stat4.StatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through InstanceHolder and used as the AccountApi, so other modules read login state,
 * tickets and signed tokens here. Many public methods below are one-line aliases forwarding to a
 * single implementation, so a behaviour change belongs in the method they forward to.
 */
public class AccountManager implements Marker, AccountApi {
    /**
     * Third-party login waiting for a phone bind; written by setThirdPartyLogin and read by
     * loginWithToken, bindMobileWithAuthToken, showAccountPopup and the two SMS tasks. When it is
     * non-null and needBindMobile() is true, bind and SMS requests become third-party login
     * requests that carry its name, token and open id. showAccountPopup dereferences it, so it has
     * to be set before any 50022 path runs.
     */
    private ThirdPartyBindInfo thirdPartyLogin;
    /**
     * 是否是新注册用户
     */
    private boolean newRegister = false;
    /**
     * Static, so the account_kps_wg stat in createKpsWg goes out once per process however many kps
     * values are built.
     */
    private static boolean kpsReported;

    /**
     * Handler on a dedicated looper thread, created lazily by getSdkHandler and then reused; it
     * stays null while the SDK thread flag is off.
     */
    private Handler sdkHandler;

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, on the first
     * getInstance call. Class initialisation runs once, so the SDK init in the constructor also
     * runs once.
     */
    static class InstanceHolder {
        private static final AccountManager INSTANCE = new AccountManager();

        static AccountManager getInstance() {
            return INSTANCE;
        }
    }

    public static AccountManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Initialises the account SDK with this class's login, stats and ticket listeners. The handler
     * is passed as a supplier, so getSdkHandler only runs when the SDK asks for it.
     */
    AccountManager() {
        boolean isQuarkHostSwitchOn = QuarkHostConfig.isQuarkHostSwitchOn();
        // The SDK's H5 account environment is switched on when the app runtime is not active.
        boolean h5AccountEnv = !AppRuntimeState.isActive();
        ULog.i("AccountManager", "init AccountManager -> enableQuarkHost=" + isQuarkHostSwitchOn);
        AccountService.getInstance().init(AppContextHolder.getAppContext(),
                "YOUR_ACCOUNT_APP_ID",
                "",
                new LoginStateListener(),
                () -> getSdkHandler(this),
                new AccountStatsCollector(),
                new ServiceTicketListener(this), false, isQuarkHostSwitchOn, h5AccountEnv);
        // Restores the flag written by setNewRegister so isNewRegister survives a restart.
        newRegister = SettingsManager.getInstance().getBoolean("account_is_new_register", false);
        if (HostLocator.isSet()) {
            HostLocator.getInstance().getAccountManager().getClass();
            // With the camera switch on, a CameraAccountManager is initialised around this
            // manager.
            if (CameraSwitch.isEnabled()) {
                int cameraMode = CameraModeHolder.mode;
                CameraAccountManager.initInstance(this, null);
            }
        }
    }

    /**
     * Returns null when logged out or when neither the live nor the cached profile exists. For
     * example, uid 42 and key 1700000000 encrypt the text ucid=42&time=1700000000, which is then
     * Base64-encoded without line breaks.
     */
    @Nullable
    public String createUcidSign(String key) {
        if (!InstanceHolder.getInstance().isLogin()) {
            return null;
        }
        AccountInfo accountInfo = getAccountInfo();
        if (accountInfo == null) accountInfo = getCachedAccountInfo();
        if (accountInfo == null) return null;
        String ucid = accountInfo.getUid();

        StringBuffer buffer = new StringBuffer();
        String orgnString = buffer.append("ucid=").append(ucid).append("&time=").append(key).toString();

        byte[] encryptedBytes = EncryptHelper.encryptByExternalKey(orgnString.getBytes(), EncryptMethod.SECURE_AES128);
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    /**
     * Logged in means the stored profile holds a non-empty service_ticket. Nothing is checked
     * against the server here, so a ticket the server would reject still counts.
     */
    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(((ProfileInfoHolder) ProfileInfoProvider.getInstance()).getString("service_ticket"));
    }

    /** The signed ucid for a time key (see createUcidSign). */
    @Nullable
    public String getKpsSign(String key) {
        return createUcidSign(key);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /** The signed session token (kps) of the current account; null when logged out. */
    @Nullable
    public String getSessionToken() {
        return getKps();
    }

    /** The account's signed token for a key (see createUcidSign); null when logged out. */
    @Nullable
    public String getSessionTokenFor(String key) {
        return createUcidSign(key);
    }

    /**
     * Builds the kps from the current ticket, uid and nickname through createKpsWg. It falls back
     * to the cached profile, unlike getLoginKps, and returns null when logged out or when no
     * profile is known.
     */
    @Override
    public String getKps() {
        if (!InstanceHolder.getInstance().isLogin()) {
            return null;
        }
        AccountInfo accountInfo = getAccountInfo();
        if (accountInfo == null) accountInfo = getCachedAccountInfo();
        if (accountInfo == null) return null;
        return createKpsWg(getServiceTicket(), accountInfo.getUid(), accountInfo.getNickname());
    }

    /** The signed kps of the current account, under the name the request code asks for it by. */
    public String getKpsWg() {
        return getKps();
    }

    public String getKpsWg(String serviceTicket, String uid, String nickName) {
        return createKpsWg(serviceTicket, uid, nickName);
    }

    /**
     * No error callback is passed, so on failure the caller hears nothing, though fetchUserInfo
     * still toasts and reports.
     */
    @Override
    public void queryUserInfo(@Nullable final ValueCallback<AccountInfo> infoCallback) {
        fetchUserInfo(infoCallback, null);
    }

    /**
     * callback hears the new ticket (onNewTicket) or, when the server keeps the old one, the
     * ticket the SDK now holds (onSuccess). On an invalid ticket or a failure it is not called, so
     * login flows waiting on it send no success notification then. The stat codes are 1 new
     * ticket, 0 unchanged, 2 invalid and 3 failure; showToast only gates the toasts.
     */
    @Override
    public void refreshServiceTicket(@NonNull final ValueCallback<String> callback, final boolean showToast) {
        ULog.i("AccountManager", "refreshServiceTicket");
        getLoginService().requestTicketRefresh(new TicketRefreshListener() {
            @Override
            public void onNewTicket(String serviceTicket) {
                ULog.i("AccountManager", "refreshServiceTicket success, new ST");
                callback.onReceiveValue(serviceTicket);
                LoginStatReporter.reportTicketRefresh("1", null);
            }

            @Override
            public void onSuccess() {
                ULog.i("AccountManager", "refreshServiceTicket success, no new ST: ");
                String serviceTicket = AccountService.getInstance().getTicket();
                callback.onReceiveValue(serviceTicket);
                LoginStatReporter.reportTicketRefresh("0", null);
            }

            @Override
            public void onTicketInvalid() {
                if (showToast) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st), 0);
                }
                // Sent whatever showToast says, so listeners learn of the invalid ticket even when
                // no UI is shown.
                EventDispatcher2.getInstance().sendNotification(NotificationIds.SERVICE_TICKET_INVALID);
                LoginStatReporter.reportTicketRefresh("2", null);
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                ULog.i("AccountManager",
                        "refreshServiceTicket fail\njsContent: \n" + response.jsonContent +
                                "\nDebugInfo: \n" + response.getDebugInfo());
                if (!TextUtils.isEmpty(response.getInputErrorTips()) && showToast) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
                LoginStatReporter.reportTicketRefresh("3", null);
            }
        });
    }

    /**
     * Profile held by the SDK profile service. It may be null, which is why callers fall back to
     * getCachedAccountInfo or getOrCreateProfile.
     */
    @Override
    public AccountInfo getAccountInfo() {
        return getAccountService().getUserInfo();
    }

    @Override
    public AccountInfo getCachedAccountInfo() {
        return getAccountService().getCachedUserInfo();
    }

    /**
     * getLocalAccountInfo and getLastAccountInfo read the cached profile, while getAccountInfoSync
     * and getCurrentAccountInfo read the live one. These aliases differ only in which of the two
     * they forward to.
     */
    public AccountInfo getLocalAccountInfo() {
        return getCachedAccountInfo();
    }

    public AccountInfo getLastAccountInfo() {
        return getCachedAccountInfo();
    }

    public AccountInfo getAccountInfoSync() {
        return getAccountInfo();
    }

    public AccountInfo getCurrentAccountInfo() {
        return getAccountInfo();
    }

    /**
     * The plain text is token=<ticket>&uid=<uid>&nickname=<nick>, encrypted with the external key
     * and Base64-encoded without wrapping. The literal text "null" counts as empty here, because
     * concatenating a null reference produces exactly that text.
     */
    @Override
    public String createKpsWg(String serviceTicket, String uid, String nickName) {
        String rawPwd = "token=" + serviceTicket + "&uid=" + uid + "&nickname=" + nickName;
        ULog.i("AccountManager", "createKpsWg");
        // This stat fires on each call with an empty ticket, not only on the first.
        if (TextUtils.isEmpty(serviceTicket) || TextUtils.equals("null", serviceTicket)) {
            StatAgent.sendImportantStatPairs("account", "kps_empty_st");
        }
        // On the first call only, the result code names the first missing part, checked in the
        // order ticket, uid, nickname. For example, ticket "abc", uid "" and nickname "" give "2";
        // all three present give "0".
        if (!kpsReported) {
            kpsReported = true;
            Map<String, String> arg = new HashMap<>();
            if (TextUtils.isEmpty(serviceTicket) || TextUtils.equals("null", serviceTicket)) {
                arg.put("result", "1");
            } else if (TextUtils.isEmpty(uid) || TextUtils.equals("null", uid)) {
                arg.put("result", "2");
            } else if (TextUtils.isEmpty(nickName) || TextUtils.equals("null", nickName)) {
                arg.put("result", "3");
            } else {
                arg.put("result", "0");
            }
            // The stat goes out only when the SDK has a stats handler; the cast expects the
            // AccountStatsCollector the constructor handed to the SDK.
            AccountStatsHandler accountStats = AccountStatsProvider.getStatsHandler();
            if (accountStats != null) {
                ((AccountStatsCollector) accountStats).onStat("account_kps_wg", arg);
            }
        }
        byte[] encryptedBytes = EncryptHelper.encryptByExternalKey(rawPwd.getBytes(), EncryptMethod.SECURE_AES128);
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    /**
     * Ticket of the account that was logged in when a new login started. clearLoginNotifications
     * saves it, logout clears it, and logoutLastAccount logs it out on the server once a different
     * ticket is in place.
     */
    private static String lastServiceTicket;

    /**
     * Called at the start of each login flow. With the CMS cover switch on (the default) and
     * someone logged in, it announces a logout of the current account and keeps that ticket in
     * lastServiceTicket. ACCOUNT_LOGIN_BEGIN is sent in every case. The old session is not ended
     * here; logoutLastAccount does that later.
     */
    private void clearLoginNotifications() {
        if (PelreTo.getBoolean("cms_account_cover_replenish_notification_switch", true)) {
            if (isLogin()) {
                EventDispatcher2.getInstance().sendNotification(NotificationIds.ACCOUNT_LOGOUT_BEGIN);
                EventDispatcher2.getInstance().sendNotification(NotificationIds.ACCOUNT_LOGOUT);
                lastServiceTicket = AccountService.getInstance().getTicket();
            }
        }
        EventDispatcher2.getInstance().sendNotification(NotificationIds.ACCOUNT_LOGIN_BEGIN);
    }

    /**
     * Lets code outside this class reset the saved ticket; logout's success path calls it with
     * null.
     */
    static void setLastServiceTicket(String lastServiceTicket) {
        AccountManager.lastServiceTicket = lastServiceTicket;
    }

    /**
     * Reads the SDK's ticket and reports empty ones, including the text "null", to stats. The
     * value is returned unchanged, so callers still receive empty or "null" tickets.
     */
    @Override
    public String getServiceTicket() {
        String serviceTicket = AccountService.getInstance().getTicket();
        if (TextUtils.isEmpty(serviceTicket) || TextUtils.equals("null", serviceTicket)) {
            StatAgent.sendImportantStatPairs("account", "empty_st");
        }
        return serviceTicket;
    }

    /**
     * Never returns null: a missing live profile falls back to getOrCreateProfile, which installs
     * a default profile, and a null or empty uid becomes "".
     */
    @Override
    public String getUid() {
        AccountInfo accountInfo = getAccountInfo();
        if (accountInfo == null) accountInfo = getOrCreateProfile();
        String uid = accountInfo.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        return uid;
    }

    /**
     * Same kps as getKps but built only from the live profile. It returns null when logged out or
     * when the SDK holds no profile; there is no cached fallback.
     */
    @Override
    public String getLoginKps() {
        AccountInfo accountInfo = getAccountInfo();
        if (!InstanceHolder.getInstance().isLogin() || accountInfo == null) return null;
        return createKpsWg(getServiceTicket(), accountInfo.getUid(), accountInfo.getNickname());
    }

    /**
     * Needs a timestamp of at least 6 characters, else null. The signed text is the first five
     * characters of the timestamp, then uid, nickname and picUrl, then its last character. For
     * example, "1700000000123" with u, n and p gives "17000unp3". That text is digested, and the
     * digest text is encrypted with the external key and Base64-encoded.
     */
    @Override
    public String createSignWg(String timeStamp, String uid, String nickName, String picUrl) {
        if (TextUtils.isEmpty(timeStamp) || timeStamp.length() < 6) {
            return null;
        }
        String wholeStr = timeStamp.substring(0, 5)
                + uid
                + nickName
                + picUrl
                + timeStamp.substring(timeStamp.length() - 1);
        ULog.i("AccountManager", "createSignWg");
        String digested = HashUtil.digest(wholeStr.getBytes());
        byte[] encryptedBytes = EncryptHelper.encryptByExternalKey(digested.getBytes(), EncryptMethod.SECURE_AES128);
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    /**
     * Asks the login service for a fresh ticket. callback hears it on success, and "" on failure
     * after the server tip, if any.
     */
    public void fetchServiceTicket(final ValueCallback<String> callback) {
        TicketFetchCallback callback1 = new TicketFetchCallback() {
            @Override
            public void onTicketFetched(UCAccountResponse buffer, String serviceTicket) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                callback.onReceiveValue(serviceTicket);
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                callback.onReceiveValue("");
            }
        };
        getLoginService().requestServiceTicket(callback1);
    }

    public void fetchAccountInfo(@Nullable final ValueCallback<AccountInfo> infoCallback,
                                 final ValueCallback<Exception> errorCallback) {
        fetchUserInfo(infoCallback, errorCallback);
    }

    public void requestAccountInfo(@Nullable final ValueCallback<AccountInfo> infoCallback,
                                   final ValueCallback<Exception> errorCallback) {
        fetchUserInfo(infoCallback, errorCallback);
    }

    /**
     * Both callbacks are optional. On success infoCallback hears the profile. On failure
     * errorCallback hears an Exception whose message is the status, an underscore and the body,
     * for example "51125_{...}". Every outcome is reported through LoginStatReporter.
     */
    public void fetchUserInfo(@Nullable final ValueCallback<AccountInfo> infoCallback,
                              final ValueCallback<Exception> errorCallback) {
        UserInfoCallback callback = new UserInfoCallback() {
            @Override
            public void onUserInfo(boolean needShowToast, AccountInfo accountInfo) {
                String.valueOf(needShowToast);
                if (infoCallback != null) {
                    infoCallback.onReceiveValue(accountInfo);
                }
                LoginStatReporter.reportUserInfo(true, String.valueOf(needShowToast), null);
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                if (errorCallback != null) {
                    // Called before the special cases, so the caller hears every failure, 51125
                    // included.
                    errorCallback.onReceiveValue(new Exception(buffer.getContentStatus() + "_" + buffer.jsonContent));
                }
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                // 51125 posts SHOW_TICKET_INVALID_DIALOG instead of toasting the server tip.
                if (buffer.getContentStatus() == 51125) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_TICKET_INVALID_DIALOG, 0, 0, Boolean.TRUE);
                    LoginStatReporter.reportUserInfo(false, null, buffer.jsonContent);
                    return;
                }
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                LoginStatReporter.reportUserInfo(false, null, buffer.jsonContent);
            }
        };
        getAccountService().requestUserInfo(callback);
    }

    /**
     * Sends the changed profile fields (e.g. "nickname") to the account server on a background
     * thread. Like fetchLoginHistory, the callback gets the review result only on 20000.
     */
    public void updateUserInfo(final TreeMap<String, String> fields, @NonNull final ValueCallback<accountdata.ReviewResult> callback) {
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                UCAccountResponse result = requestUserInfoUpdate(fields);
                // Any other status, or an empty body, ends the task without calling back, so the
                // caller cannot wait on this callback for errors.
                if (result.getContentStatus() == 20000 && !TextUtils.isEmpty(result.jsonContent)) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(result.jsonContent).optJSONObject("data");
                    } catch (JSONException e) {
                        // an unreadable body counts as waiting for review
                    }
                    callback.onReceiveValue(accountdata.ReviewResult.fromJson(data));
                }
            }
        });
    }

    /**
     * Blocks on the caller's thread, which is why both update methods call it from a background
     * runnable. A null field map sends only the method.
     */
    private static UCAccountResponse requestUserInfoUpdate(TreeMap<String, String> fields) {
        TreeMap<String, String> params = new TreeMap<>();
        if (fields != null) {
            params.putAll(fields);
        }
        // Put after the fields, so a "method" key among them is overwritten; the TreeMap keeps the
        // request keys sorted.
        params.put("method", "account.updateUserInfo");
        return AccountRequest.request(params);
    }

    /**
     * Same request as updateUserInfo (nickname or avatar fields); the callback gets the answer as
     * a ProfileUpdateResult, only on 20000.
     */
    public void updateProfile(final TreeMap<String, String> fields, @NonNull final ValueCallback<profile.ProfileUpdateResult> callback) {
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                UCAccountResponse result = requestUserInfoUpdate(fields);
                // As in updateUserInfo, other statuses and empty bodies end without a callback.
                if (result.getContentStatus() == 20000 && !TextUtils.isEmpty(result.jsonContent)) {
                    callback.onReceiveValue(profile.ProfileUpdateResult.fromJson(result.jsonContent));
                }
            }
        });
    }

    /** Clears this device's login history on the server, off the UI thread; the callback gets TRUE or FALSE. */
    public void clearLoginHistoryByUtdid(ValueCallback callback) {
        ThreadManager.runOnBackground(new ClearLoginHistoryTask(callback));
    }

    /**
     * The request blocks a background thread. callback hears the raw JSON body only on 20000 with
     * a non-empty body, and is not called otherwise.
     */
    public void fetchLoginHistory(@NonNull final ValueCallback<String> callback) {
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 请求登录历史
                TreeMap<String, String> params = new TreeMap<>();
                params.put("method", "account.getLoginHistoryByUtdid");
                UCAccountResponse result = AccountRequest.request(params);
                if (result.getContentStatus() == 20000 && !TextUtils.isEmpty(result.jsonContent)) {
                    callback.onReceiveValue(result.jsonContent);
                }
            }
        });
    }

    /**
     * callback gets a JSONObject with phone_number, vendor, protocol_name and protocol_url, or
     * null when the masked-phone lookup fails. Stat durations run from this call, so a reply 850
     * ms later is reported as 850.
     */
    public void fetchPhoneNumber(@NonNull final ValueCallback<JSONObject> callback, final int phoneType) {
        final long start = System.currentTimeMillis();
        PhoneLoginStats.getInstance().fetchMaskPhone(phoneType, new MaskPhoneListener() {
            @Override
            public void onFail(String errorMsg) {
                callback.onReceiveValue(null);
                // 上报
                long duration = System.currentTimeMillis() - start;
                PhoneLoginStats.statMaskPhoneFail(phoneType, duration, errorMsg);
            }

            @Override
            public void onSuccess(String phoneNumber, String vendorType, String protocolName, String protocolUrl) {
                try {
                    JSONObject phoneInfo = new JSONObject();
                    phoneInfo.put("phone_number", phoneNumber);
                    phoneInfo.put("vendor", vendorType);
                    phoneInfo.put("protocol_name", protocolName);
                    phoneInfo.put("protocol_url", protocolUrl);
                    callback.onReceiveValue(phoneInfo);
                    // 上报
                    long duration = System.currentTimeMillis() - start;
                    PhoneLoginStats.statMaskPhoneSuccess(phoneType, duration, vendorType, phoneNumber, protocolName, protocolUrl);
                } catch (Exception e) {
                    // 上报
                    long duration = System.currentTimeMillis() - start;
                    // An exception while building or delivering the result is reported as a
                    // failure with its message; this branch sends no null to the callback.
                    String errMsg = "exp: " + e.getMessage();
                    PhoneLoginStats.statMaskPhoneFail(phoneType, duration, errMsg);
                }
            }
        });
    }

    /**
     * callback gets {"result":"success","vendor","phone_token"} or {"result":"fail","errMsg"}, the
     * shape startLogin parses. A failed token fetch also broadcasts ACCOUNT_LOGIN_FAIL with an
     * empty response and PHONE, just as a failed phone login does.
     */
    public void fetchPhoneToken(@NonNull final ValueCallback<JSONObject> callback) {
        LoginStatKeys.sendEvent(LoginStatKeys.EVENT_AUTH_GET_TOKEN);
        PhoneLoginStats.getInstance().fetchPhoneToken(3000, new PhoneLoginCallback() {
            @Override
            public void onFail(String errMsg) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("result", "fail");
                    // A null error message is sent as "" so the JSON always carries errMsg.
                    result.put("errMsg", (errMsg != null) ? errMsg : "");
                    callback.onReceiveValue(result);
                } catch (Exception e) {
                }
                ArrayList<Object> messageArgs = new ArrayList<>();
                messageArgs.add(new UCAccountResponse());
                messageArgs.add(ThirdParyBean.PHONE);
                EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, messageArgs);
                LoginStatKeys.sendEventWithMsg(LoginStatKeys.EVENT_AUTH_GET_TOKEN_RESULT,
                        (errMsg != null) ? errMsg : "");
            }

            @Override
            public void onSuccess(String vendorType, String phoneToken) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("result", "success");
                    result.put("vendor", vendorType);
                    result.put("phone_token", phoneToken);
                    callback.onReceiveValue(result);
                    LoginStatKeys.sendEventWithMsg(LoginStatKeys.EVENT_AUTH_GET_TOKEN_RESULT, "success");
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Runs on a new Thread of its own. Statuses 20000 (login) and 20003 (registration) pass; any
     * other status shows the server tip and fails. On success the body is parsed and saved, and
     * the refresh is requested only when a non-empty ticket is then stored; the refresh callback
     * sets newRegister and sends ACCOUNT_LOGIN_SUCCESS. The result stat goes out on every path.
     */
    public void loginWithMobileAuth(final String authToken, final ValueCallback<Boolean> callback) {
        ULog.i("AccountManager", "loginWithMobileAuth entry");
        clearLoginNotifications();
        new Thread(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> message = new TreeMap<>();
                message.put("method", "cas.loginWithMobileAuth");
                message.put("auth_token", authToken);
                message.put("auth_type", "aliyun");
                message.put("scheme", "app_v961_upper");
                LoginStatKeys.sendEvent(LoginStatKeys.EVENT_MOBILE_AUTH_LOGIN);
                ULog.i("AccountManager", "loginWithMobileAuth request");
                final UCAccountResponse result = AccountRequest.request(message);
                // For example, 20003 passes this check while 50058 fails here.
                if (result.getContentStatus() != 20000 && result.getContentStatus() != 20003) {
                    ToastManager.getInstance().showToast(result.getInputErrorTips(), 0);
                    // 登录失败
                    ArrayList<Object> sendMessageArg = new ArrayList<>();
                    sendMessageArg.add(result);
                    sendMessageArg.add(ThirdParyBean.PHONE);
                    EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, sendMessageArg);
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.FALSE);
                    }
                } else if (!TextUtils.isEmpty(result.jsonContent)) {
                    // The body is saved before the ticket is read back, and that read decides
                    // success or failure.
                    LoginToken.parse(result.jsonContent).save();
                    String serviceTicket = getServiceTicket();
                    Logger2.recordServiceTicket(serviceTicket);
                    if (!TextUtils.isEmpty(serviceTicket)) {
                        refreshServiceTicket(new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String st) {
                                if (20000 == result.getContentStatus()) {
                                    // 登录成功
                                    setNewRegister(AccountManager.this, false);
                                } else if (20003 == result.getContentStatus()) {
                                    // 注册成功
                                    setNewRegister(AccountManager.this, true);
                                }
                                ToastManager.getInstance().showToast(R.string.login_success, 0);
                                EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_SUCCESS, 0, 0, ThirdParyBean.PHONE);
                                LoginStatKeys.sendEvent(LoginStatKeys.EVENT_MOBILE_AUTH_LOGIN_SUCCESS);
                            }
                        }, true);
                        // callback hears TRUE as soon as the refresh has been requested; it does
                        // not depend on what the refresh later reports.
                        if (callback != null) {
                            callback.onReceiveValue(Boolean.TRUE);
                        }
                        LoginStatKeys.sendEvent(LoginStatKeys.EVENT_MOBILE_AUTH_LOGIN_TICKET);
                        LoginStatKeys.sendEvent(LoginStatKeys.EVENT_MOBILE_AUTH_LOGIN_DONE);
                    } else {
                        if (callback != null) {
                            callback.onReceiveValue(Boolean.FALSE);
                        }
                        // 登录失败
                        ArrayList<Object> sendMessageArg = new ArrayList<>();
                        sendMessageArg.add(result);
                        sendMessageArg.add(ThirdParyBean.PHONE);
                        EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, sendMessageArg);
                    }
                } else {
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.FALSE);
                    }
                    // 登录失败
                    ArrayList<Object> sendMessageArg = new ArrayList<>();
                    sendMessageArg.add(result);
                    sendMessageArg.add(ThirdParyBean.PHONE);
                    EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, sendMessageArg);
                }
                // Reported for every outcome with the status and the raw body; an empty body is
                // sent as "".
                HashMap<String, String> statParams = new HashMap<>();
                statParams.put("status", String.valueOf(result.getContentStatus()));
                statParams.put("content", !TextUtils.isEmpty(result.jsonContent) ? result.jsonContent : "");
                StatEvent statKey = LoginStatKeys.STAT_MOBILE_AUTH_LOGIN_RESULT;
                HashMap<String, String> statArgs = new HashMap<>();
                statArgs.put("ev_ct", "quark_selfcenter");
                statArgs.put("ev_sub", "account");
                statArgs.putAll(statParams);
                StatAgent.sendCustomStat(19999, statKey, statArgs);
            }
        }).start();
    }

    public void queryAccountData(ValueCallback<Map<String, String>> callback, ValueCallback<Boolean> registerResultCallback, boolean cache) {
        getAccountService().requestAccountData(callback, registerResultCallback, cache);
    }

    /**
     * infoCallback hears the refreshed profile on success and null on failure; unlike
     * fetchUserInfo, a failure shows no toast.
     */
    public void refreshThirdPartyToken(@NonNull ThirdPartyAccountEnum thirdPartyAccount, @Nullable final ValueCallback<AccountInfo> infoCallback) {
        TokenRefreshCallback callback = new TokenRefreshCallback() {
            @Override
            public void onUserInfo(boolean shouldShowToast, AccountInfo accountInfo) {
                String.valueOf(shouldShowToast);
                if (infoCallback != null) {
                    infoCallback.onReceiveValue(accountInfo);
                }
                LoginStatReporter.reportUserInfo(true, String.valueOf(shouldShowToast), null);
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (infoCallback != null) {
                    infoCallback.onReceiveValue(null);
                }
                LoginStatReporter.reportUserInfo(false, null, buffer.jsonContent);
            }
        };
        getAccountService().requestThirdPartyTokenRefresh(thirdPartyAccount, callback);
    }

    /**
     * 刷新第三方授权
     */
    public void fetchThirdPartyToken(@NonNull ThirdParyBean thirdParyBean, @NonNull final ValueCallback<String> callback) {
        thirdParyBean.getName();
        // callback hears the fetched ticket, or "" on failure after the server tip.
        ThirdPartyTokenCallback callback1 = new ThirdPartyTokenCallback() {
            @Override
            public void onTokenFetched(UCAccountResponse buffer, ThirdParyBean thirdParyBean, String st) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                callback.onReceiveValue(st);
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                callback.onReceiveValue("");
            }
        };
        getLoginService().requestThirdPartyToken(thirdParyBean, callback1);
    }

    /**
     * SDK phone login with a verification code. The caller gets no callback and must listen for
     * ACCOUNT_LOGIN_SUCCESS or ACCOUNT_LOGIN_FAIL, both tagged AccountDefine.LoginType.PHONE.
     */
    public void loginWithPhone(@NonNull String phoneNumber, @NonNull String code) {
        clearLoginNotifications();
        LoginResultCallback callback = new LoginResultCallback() {

            @Override
            public void onLoginResult(UCAccountResponse buffer, LoginToken loginToken) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();

                // The SDK's result alone does not count as success: an empty stored ticket turns
                // it into a failed login.
                String serviceTicket = getServiceTicket();
                Logger2.recordServiceTicket(serviceTicket);
                if (!TextUtils.isEmpty(serviceTicket)) {
                    refreshServiceTicket(new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String st) {
                            if (20000 == buffer.getContentStatus()) {
                                // 登录成功
                                setNewRegister(AccountManager.this, false);
                            } else if (20003 == buffer.getContentStatus()) {
                                // 注册成功
                                setNewRegister(AccountManager.this, true);
                            }
                            EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_SUCCESS, 0, 0, AccountDefine.LoginType.PHONE);
                        }
                    }, true);
                } else {
                    // 登录失败
                    ArrayList<Object> sendMessageArg = new ArrayList<>();
                    sendMessageArg.add(buffer);
                    sendMessageArg.add(AccountDefine.LoginType.PHONE);
                    EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, sendMessageArg);
                }
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                // 登录失败
                ArrayList<Object> sendMessageArg = new ArrayList<>();
                sendMessageArg.add(buffer);
                sendMessageArg.add(AccountDefine.LoginType.PHONE);
                EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, sendMessageArg);
            }
        };
        getLoginService().requestPhoneLogin(phoneNumber, code, null, callback);
    }

    /**
     * Sends the SMS code of a phone login through the account SDK; the callback hears TRUE when it went
     * out, FALSE otherwise (after the server's tip, if it gave one).
     */
    public void sendSmsCodeForLogin(final String mobile, final ValueCallback<Boolean> callback) {
        getLoginService().requestSmsCode(mobile, new LoginResultCallback() {
            @Override
            public void onLoginResult(UCAccountResponse response, LoginToken loginToken) {
                callback.onReceiveValue(Boolean.TRUE);
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
                callback.onReceiveValue(Boolean.FALSE);
            }
        });
    }

    /**
     * Requests the real-name SMS code with the current ticket on a ThreadManager worker. Only
     * 20000 is success. callback hears the boolean before any toast. Known statuses map to fixed
     * tips; other statuses show the server tip or, when there is none, the
     * device_not_support_send_sms text.
     */
    public void sendSmsCodeForMobileAuth(final String mobile, final ValueCallback<Boolean> callback) {
        ULog.i("AccountManager", "goto sendSmsCodeForAuthMobile");
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> message = new TreeMap<>();

                message.put("method", "account.sendSmsCodeForSettingRealName");
                message.put("service_ticket", getServiceTicket());
                message.put("mobile", mobile);

                final UCAccountResponse result = AccountRequest.request(message);

                ULog.i("AccountManager", "sendSmsCodeForAuthMobile resultCode:" + result.getContentStatus());
                if (result.getContentStatus() == 20000) {
                    ToastManager.getInstance().showToast(R.string.mobile_auth_send_message_success, 0);
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.TRUE);
                    }
                } else {
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.FALSE);
                    }

                    if (result.getContentStatus() == 50058) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_invalid_verification_code), 0);
                    } else if (result.getContentStatus() == 50103) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.device_not_support_send_sms), 0);
                    } else if (result.getContentStatus() == 40004) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
                    } else if (result.getContentStatus() == 50402) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_retry_too_much_in_sixty_second), 0);
                    } else if (result.getContentStatus() == 51125) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 0);
                    } else if (result.getContentStatus() == 50001) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_phone_error), 0);
                    } else {
                        String tips = result.getInputErrorTips();
                        if (TextUtils.isEmpty(tips)) {
                            tips = ResourceUtil.getString(R.string.device_not_support_send_sms);
                        }
                        ToastManager.getInstance().showToast(tips, 0);
                    }
                }
            }
        });
    }

    /**
     * Same flow as loginWithPhone but through requestSmsLogin, tagged OTHER_PHONE.
     * EVENT_AUTH_SMS_CODE is sent once the request has been handed to the SDK, before any result.
     */
    public void loginWithSmsCode(@NonNull String phoneNumber, @NonNull String code) {
        clearLoginNotifications();

        LoginResultCallback callback = new LoginResultCallback() {

            @Override
            public void onLoginResult(UCAccountResponse buffer, LoginToken loginToken) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();

                String serviceTicket = getServiceTicket();
                Logger2.recordServiceTicket(serviceTicket);
                if (!TextUtils.isEmpty(serviceTicket)) {
                    refreshServiceTicket(new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String st) {

                            if (20000 == buffer.getContentStatus()) {
                                // 登录成功
                                setNewRegister(AccountManager.this, false);
                            } else if (20003 == buffer.getContentStatus()) {
                                // 注册成功
                                setNewRegister(AccountManager.this, true);
                            }
                            StatAgent.sendImportantStatPairs("account", "sms_login_success");
                            EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_SUCCESS, 0, 0, AccountDefine.LoginType.OTHER_PHONE);
                        }
                    }, true);
                    // Once a non-empty ticket is stored, the phone number is saved and the success
                    // event sent right away, without waiting for the refresh.
                    PrefsUtil.putString("F3BA32E59AE51DA9", phoneNumber);
                    LoginStatKeys.sendEvent(LoginStatKeys.EVENT_AUTH_SMS_CODE_SUCCESS);
                } else {
                    // 登录失败
                    ArrayList<Object> sendMessageArg = new ArrayList<>();
                    sendMessageArg.add(buffer);
                    sendMessageArg.add(AccountDefine.LoginType.OTHER_PHONE);
                    EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, sendMessageArg);
                }
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                // 登录失败
                ArrayList<Object> sendMessageArg = new ArrayList<>();
                sendMessageArg.add(buffer);
                sendMessageArg.add(AccountDefine.LoginType.OTHER_PHONE);
                EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, sendMessageArg);
            }
        };
        getLoginService().requestSmsLogin(phoneNumber, code, callback);
        LoginStatKeys.sendEvent(LoginStatKeys.EVENT_AUTH_SMS_CODE);
    }

    /**
     * Third-party login with a token. loginCallback.onLoginSuccess runs only after the ticket
     * refresh hears a ticket. When the SDK fails with 50022, the account popup opens and no
     * failure notification is sent.
     */
    public void loginWithToken(final ThirdParyBean thirdParyBean, String nickName, String thirdPartyToken, final LoginCallback loginCallback) {
        thirdParyBean.getName();
        Objects.toString(thirdPartyLogin);
        clearLoginNotifications();
        final LoginResultCallback resultCallback = new LoginResultCallback() {
            @Override
            public void onLoginResult(UCAccountResponse buffer, LoginToken loginToken) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                String serviceTicket = getServiceTicket();
                Logger2.recordServiceTicket(serviceTicket);
                if (!TextUtils.isEmpty(serviceTicket)) {
                    refreshServiceTicket(new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String st) {
                            if (20000 == buffer.getContentStatus()) {
                                // 登录成功
                                setNewRegister(AccountManager.this, false);
                            } else if (20003 == buffer.getContentStatus()) {
                                // 注册成功
                                setNewRegister(AccountManager.this, true);
                            }
                            EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_SUCCESS, 0, 0, thirdParyBean);
                            if (loginCallback != null) {
                                loginCallback.onLoginSuccess();
                            }
                        }
                    }, true);
                } else {
                    // 登录失败
                    ArrayList<Object> sendMessageArg = new ArrayList<>();
                    sendMessageArg.add(buffer);
                    sendMessageArg.add(thirdParyBean);
                    EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, sendMessageArg);
                }
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (buffer.getContentStatus() == 50022) {
                    showAccountPopup(AccountManager.this);
                    return;
                }
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                // 登录失败
                ArrayList<Object> sendMessageArg = new ArrayList<>();
                sendMessageArg.add(buffer);
                sendMessageArg.add(thirdParyBean);
                EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_FAIL, 0, 0, sendMessageArg);
            }
        };
        // When a phone bind is pending, the stored bind info is updated with this bean, nickname
        // and token, and the SDK's bind variant is used. The bind requests later read name, token
        // and open id from that same object.
        if (thirdPartyLogin != null && thirdPartyLogin.needBindMobile()) {
            thirdPartyLogin.update(thirdParyBean, nickName, thirdPartyToken);
            getLoginService().requestTokenLoginForBind(thirdParyBean, nickName, thirdPartyToken, resultCallback);
        } else {
            getLoginService().requestTokenLogin(thirdParyBean, nickName, thirdPartyToken, resultCallback);
        }
    }

    /**
     * Real-name check with a one-tap auth token, run on a ThreadManager worker. On 20000, callback
     * hears the data object only when the body parses and contains one, but the success toast and
     * MOBILE_AUTH_SUCCESS go out regardless. On failure, callback hears an empty JSONObject,
     * followed by a status-specific tip and MOBILE_AUTH_FAIL.
     */
    public void mobileAuthForRealName(final String authToken, final ValueCallback<JSONObject> callback) {
        ULog.i("AccountManager", "goto mobileAuth");
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> message = new TreeMap<>();

                message.put("method", "account.mobileAuthForSettingRealName");
                message.put("auth_token", authToken);
                message.put("scheme", "app");
                message.put("service_ticket", getServiceTicket());

                message.put("need_security_token", "true");
                message.put("operation_type", "2");

                final UCAccountResponse result = AccountRequest.request(message);

                ULog.i("AccountManager", "mobileAuth resultCode:" + result.getContentStatus());
                if (result.getContentStatus() == 20000) {
                    if (!TextUtils.isEmpty(result.jsonContent)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.jsonContent);
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (callback != null && data != null) {
                                callback.onReceiveValue(data);
                            }
                        } catch (JSONException e) {
                        }
                    }
                    ToastManager.getInstance().showToast(R.string.mobile_auth_success, 0);
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.MOBILE_AUTH_SUCCESS);
                } else {
                    if (callback != null) {
                        callback.onReceiveValue(new JSONObject());
                    }
                    if (result.getContentStatus() == 40004) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_request_is_out_of_limit), 0);
                    } else if (result.getContentStatus() == 53013) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), 0);
                    } else if (result.getContentStatus() == 50002) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_uid_is_not_found), 0);
                    } else {
                        String tips = result.getInputErrorTips();
                        if (TextUtils.isEmpty(tips)) {
                            tips = ResourceUtil.getString(R.string.mobile_auth_fail);
                        }
                        ToastManager.getInstance().showToast(tips, 0);
                    }
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.MOBILE_AUTH_FAIL);
                }
            }
        });
    }

    /**
     * The request runs on the caller's thread, unlike mobileAuthForRealName, which posts to a
     * worker. The callback map holds auth_result (a boolean) and data (the response's data object
     * or null). On 20000 with a body that fails to parse or has no data object, callback is not
     * called.
     */
    public static void realNameAuthBySmsCode(AccountManager manager, final String phoneNumer, final String smsCode, final ValueCallback<Map<String, Object>> callback) {
        TreeMap<String, String> message = new TreeMap<>();

        message.put("method", "account.setRealNameWithSmsCode");
        message.put("service_ticket", manager.getServiceTicket());
        message.put("mobile", phoneNumer);
        message.put("sms_code", smsCode);

        message.put("need_security_token", "true");
        message.put("operation_type", "2");
        final UCAccountResponse result = AccountRequest.request(message);

        ULog.i("AccountManager", "mobileAuthBySmsCode resultCode:" + result.getContentStatus());
        if (result.getContentStatus() == 20000) {
            if (!TextUtils.isEmpty(result.jsonContent)) {
                try {
                    JSONObject jsonObject = new JSONObject(result.jsonContent);
                    JSONObject data = jsonObject.optJSONObject("data");
                    HashMap<String, Object> data_map = new HashMap<>();
                    data_map.put("auth_result", true);
                    data_map.put("data", data);
                    if (callback != null && data != null) {
                        callback.onReceiveValue(data_map);
                    }
                } catch (JSONException e) {
                }
            } else if (callback != null) {
                HashMap<String, Object> data_map = new HashMap<>();
                data_map.put("auth_result", true);
                data_map.put("data", null);
                callback.onReceiveValue(data_map);
            }

            ToastManager.getInstance().showToast(R.string.mobile_auth_success, 0);
            EventDispatcher2.getInstance().sendNotification(NotificationIds.MOBILE_AUTH_SUCCESS);
        } else {
            if (callback != null) {
                HashMap<String, Object> data_map = new HashMap<>();
                data_map.put("auth_result", false);
                data_map.put("data", null);
                callback.onReceiveValue(data_map);
            }

            // 51129 goes through handleMobileAlreadyBound, so the bind guide can take over from
            // the toast.
            if (result.getContentStatus() == 51129) {
                manager.handleMobileAlreadyBound();
            } else if (result.getContentStatus() == 51130) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
            } else if (result.getContentStatus() == 50101) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_invalid_verification_code), 0);
            } else if (result.getContentStatus() == 40004) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
            } else if (result.getContentStatus() == 50401) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_retry_count_of_verification_is_out_of_limit), 0);
            } else if (result.getContentStatus() == 52008) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_mobile_over_limit), 0);
            } else if (result.getContentStatus() == 51125) {
                //账号失效
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 0);
            } else {
                String tips = result.getInputErrorTips();
                if (TextUtils.isEmpty(tips)) {
                    tips = ResourceUtil.getString(R.string.mobile_auth_fail);
                }
                ToastManager.getInstance().showToast(tips, 0);
            }
            EventDispatcher2.getInstance().sendNotification(NotificationIds.MOBILE_AUTH_FAIL);
        }
    }

    /**
     * Credential login through the SDK. callback hears TRUE once verified. Plain failures only
     * toast and do not call it back.
     */
    static void loginWithCredentials(final AccountManager manager, final Context context, final String account, final String credentials, String verifyCode, final ValueCallback<Boolean> callback) {
        CredentialLoginCallback loginCallback = new CredentialLoginCallback() {
            @Override
            public void onVerifyRequired(UCAccountResponse buffer, RiskResult result) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                // 50058 is reported to stats as an input error.
                if (50058 == buffer.getContentStatus()) {
                    LoginStatReporter.reportCredentialLogin("input_error", String.valueOf(true), null);
                }
                if (result instanceof CaptchaRiskResult) {
                    // A captcha risk result opens the captcha dialog 1000 ms later, and the dialog
                    // reuses this callback.
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            showCaptchaDialog(manager, account, ((CaptchaRiskResult) result).captchaUrl, ((CaptchaRiskResult) result).ccid, context, callback);
                        }
                    }, 1000L);
                }
            }

            @Override
            public void onVerified(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (callback != null) {
                    callback.onReceiveValue(Boolean.TRUE);
                }
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
            }
        };
        manager.getLoginService().requestCredentialLogin(account, credentials, verifyCode, loginCallback);
    }

    /**
     * The request blocks a background thread. callback hears the data object as JSON text on
     * 20000. It hears "" for any other status, an empty body or a parse error, including a missing
     * data field, since getJSONObject throws.
     */
    public void checkSameAccount(final String code, @NonNull final ValueCallback<String> callback) {
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                String serviceTicket = getServiceTicket();

                TreeMap<String, String> params = new TreeMap<>();
                params.put("method", "cas.checkSameAccount");
                params.put("service_ticket", serviceTicket);
                params.put("code", code);
                UCAccountResponse result = AccountRequest.request(params);
                if (result.getContentStatus() == 20000 && !TextUtils.isEmpty(result.jsonContent)) {
                    try {
                        JSONObject content = new JSONObject(result.jsonContent);
                        callback.onReceiveValue(content.getJSONObject("data").toString());
                        return;
                    } catch (JSONException e) {
                    }
                }
                callback.onReceiveValue("");
            }
        });
    }

    /**
     * Binds the phone of a one-tap token, on a background thread. With a bind pending in
     * thirdPartyLogin, the request is a third-party login carrying the stored token, open id and
     * name; otherwise it is a plain bind with the current ticket.
     */
    public void bindMobileWithAuthToken(final String authToken) {
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final TreeMap<String, String> message = new TreeMap<>();
                if (thirdPartyLogin != null && thirdPartyLogin.needBindMobile()) {
                    message.put("method", "cas.loginWithThirdPartyToken");
                    message.put("v", "1.3");
                    message.put("mobile_conflict_return", "true");
                    message.put("scheme", "app_v961_upper");
                    if (null != thirdPartyLogin.getThirdParty()) {
                        message.put("third_party_name", thirdPartyLogin.getThirdParty().getName());
                        TokenTypeEnum tokenType = TokenTypeEnum.ACCESS_TOKEN;
                        // TAOBAO, ZHIFUBAO and WECHAT send AUTH_CODE tokens and every other third
                        // party sends ACCESS_TOKEN. BindMobileSmsTask and SendMobileSmsTask repeat
                        // this choice, so change them together.
                        if (thirdPartyLogin.getThirdParty() == ThirdParyBean.TAOBAO || thirdPartyLogin.getThirdParty() == ThirdParyBean.ZHIFUBAO || thirdPartyLogin.getThirdParty() == ThirdParyBean.WECHAT) {
                            tokenType = TokenTypeEnum.AUTH_CODE;
                        }
                        message.put("token_type", String.valueOf(tokenType.getName()));
                        if (null != thirdPartyLogin.getThirdPartyToken()) {
                            message.put("third_party_token", thirdPartyLogin.getThirdPartyToken());
                        }
                        if (null != thirdPartyLogin.getOpenId()) {
                            message.put("open_id", thirdPartyLogin.getOpenId());
                        }
                    }
                } else {
                    String serviceTicket = getServiceTicket();
                    message.put("method", "account.bindMobileByMobileAuthAndServiceTicket");
                    message.put("service_ticket", serviceTicket);
                }
                message.put("auth_token", authToken);
                message.put("auth_type", "aliyun");
                // The "app" scheme is only a default; the third-party branch has already set its
                // own.
                if (!message.containsKey("scheme")) {
                    message.put("scheme", "app");
                }

                final UCAccountResponse result = AccountRequest.request(message);
                // Integer division accepts any status from 20000 to 39999: 20003 / 20000 is 1,
                // 40004 / 20000 is 2 and 19999 / 20000 is 0.
                if (result.getContentStatus() / 20000 == 1) {
                    // In third-party mode the response is a login, so its token is saved and the
                    // ticket refreshed without toasts, and the bind toast is skipped.
                    if (thirdPartyLogin != null && thirdPartyLogin.needBindMobile()) {
                        LoginToken loginToken = LoginToken.parse(result.jsonContent);
                        if (loginToken != null) {
                            // 保存一下loginToken
                            loginToken.save();
                            if (!TextUtils.isEmpty(loginToken.ticket)) {
                                refreshServiceTicket(new TicketRefreshCallback(AccountManager.this), false);
                            }
                        }
                    } else {
                        ToastManager.getInstance().showToast(R.string.mobile_binding_success, 0);
                    }
                    // Both result notifications carry thirdPartyLogin, which is null for a plain
                    // bind.
                    EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.MOBILE_BIND_SUCCESS, 0, 0, thirdPartyLogin);
                } else {
                    // 51129 and 50024 go to the already-bound handling, and 50022 to the account
                    // popup, which needs thirdPartyLogin. Other codes map to fixed tips, falling
                    // back to the server tip and then to the unknown-error text.
                    if (result.getContentStatus() == 51129 || result.getContentStatus() == 50024) {
                        handleMobileBindConflict(AccountManager.this);
                    } else if (result.getContentStatus() == 50022) {
                        showAccountPopup(AccountManager.this);
                    } else if (result.getContentStatus() == 51130) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
                    } else if (result.getContentStatus() == 40004) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
                    } else if (result.getContentStatus() == 51174) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_mobile_over_limit), 0);
                    } else if (result.getContentStatus() == 51175) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_over_limit), 0);
                    } else {
                        String tips = result.getInputErrorTips();
                        if (TextUtils.isEmpty(tips)) {
                            tips = ResourceUtil.getString(R.string.mobile_binding_fail_unknown_error);
                        }
                        ToastManager.getInstance().showToast(tips, 0);
                    }
                    EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.MOBILE_BIND_FAIL, 0, 0, thirdPartyLogin);
                }
            }
        });
    }

    /**
     * Only 20000 counts here, unlike the range check of the other bind paths. callback hears the
     * result first, then the toast and a MOBILE_BIND_SUCCESS or MOBILE_BIND_FAIL notification sent
     * without arguments.
     */
    public void bindMobileWithSecurityToken(final String securityToken, final ValueCallback<Boolean> callback) {
        ULog.i("AccountManager", "goto bindMobileWithSecurityToken");
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> message = new TreeMap<>();
                message.put("method", "account.bindMobileWithSecurityToken");
                message.put("service_ticket", getServiceTicket());
                message.put("security_token", securityToken);

                final UCAccountResponse result = AccountRequest.request(message);

                ULog.i("AccountManager", "bindMobileWithSecurityToken resultCode:" + result.getContentStatus());
                if (result.getContentStatus() == 20000) {
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.TRUE);
                    }
                    ToastManager.getInstance().showToast(R.string.mobile_binding_success, 0);
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.MOBILE_BIND_SUCCESS);
                } else {
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.FALSE);
                    }

                    // Here 51129 shows a plain already-bound toast instead of going through
                    // handleMobileAlreadyBound.
                    if (result.getContentStatus() == 51129) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_the_mobile_has_already_been_bound), 0);
                    } else if (result.getContentStatus() == 51130) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
                    } else if (result.getContentStatus() == 40004) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
                    } else if (result.getContentStatus() == 51148) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail), 0);
                    } else {
                        String tips = result.getInputErrorTips();
                        if (TextUtils.isEmpty(tips)) {
                            tips = ResourceUtil.getString(R.string.mobile_binding_fail);
                        }
                        ToastManager.getInstance().showToast(tips, 0);
                    }
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.MOBILE_BIND_FAIL);
                }
            }
        });
    }

    /**
     * When the phone-bind guide is enabled and has a guide configured, MOBILE_ALREADY_BOUND hands
     * the case to it; otherwise a toast says the mobile is already bound.
     */
    private void handleMobileAlreadyBound() {
        if (PhoneBindGuideConfig.getInstance().isEnabled() && PhoneBindGuideConfig.getInstance().getGuide() != null) {
            EventDispatcher2.getInstance().sendNotification(NotificationIds.MOBILE_ALREADY_BOUND);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_the_mobile_has_already_been_bound), 0);
        }
    }

    /**
     * Binds a third-party account to the signed-in one through the SDK, which also receives
     * withoutPopup. On success, callback hears the BindResult, THIRD_PARTY_BIND_SUCCESS is
     * broadcast and loginCallback.onBindSuccess runs. On failure, callback is not called.
     */
    public void bindThirdPartyAccount(@NonNull ThirdPartyAccountEnum thirdPartyAccount, @NonNull String name, @NonNull String thirdPartyToken,
                                      @Nullable String linkCode, TokenTypeEnum tokenType, @Nullable final ValueCallback<BindResult> callback,
                                      final LoginCallback loginCallback, boolean withoutPopup) {
        BindCallback bindCallback = new BindCallback() {
            @Override
            public void onBind(BindResult data) {
                if (callback != null) {
                    callback.onReceiveValue(data);
                }
                EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.THIRD_PARTY_BIND_SUCCESS, 0, 0, thirdPartyAccount);
                LoginStatReporter.reportBind(true, String.valueOf(true), null);
                if (loginCallback != null) {
                    loginCallback.onBindSuccess();
                }
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                // 51003 is a bind conflict. loginCallback may handle it, unless withoutPopup is
                // set. If it does not, TAOBAO and ZHIFUBAO get the force-bind dialog when the CMS
                // switch allows it; everything else gets a conflict tip and a
                // JaltaLorObserverHub conflict notice.
                if (buffer.getContentStatus() == 51003) {
                    BindFailInfo bindFailInfo = BindFailInfo.fromJson(buffer.jsonContent);
                    boolean hasDispatchBindFail = false;
                    // withoutPopup stops loginCallback from handling the conflict; its answer says
                    // whether it took it.
                    if (loginCallback != null && !withoutPopup) {
                        hasDispatchBindFail = loginCallback.dispatchHasBindFail(bindFailInfo);
                    }
                    if (!hasDispatchBindFail
                            && (thirdPartyAccount == ThirdPartyAccountEnum.ZHIFUBAO || thirdPartyAccount == ThirdPartyAccountEnum.TAOBAO)
                            && PelreTo.getBoolean("cms_force_bind_account_enable", false)) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_FORCE_BIND_DIALOG, 0, 0, bindFailInfo);
                    } else {
                        // The conflict tip appears only when the server gave none, since a server
                        // tip was already toasted above. The TAOBAO tip text comes from CMS, with
                        // a built-in default.
                        if (TextUtils.isEmpty(buffer.getInputErrorTips())) {
                            if (thirdPartyAccount == ThirdPartyAccountEnum.TAOBAO) {
                                String tip = PelreTo.getString("cms_bind_taobao_conflict_tips",
                                        ResourceUtil.getString(R.string.bind_taobao_conflict_default_tips));
                                ToastManager.getInstance().showToast(tip, 1);
                            } else {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.had_bind_other), 0);
                            }
                        }
                        JaltaLorObserverHub.getInstance().notifyBindConflict();
                    }
                }
                // Every failure is reported and broadcast, 51003 or not.
                LoginStatReporter.reportBind(false, null, buffer.jsonContent);
                EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.THIRD_PARTY_BIND_FAIL, 0, 0, thirdPartyAccount);
            }
        };
        getAccountService().requestThirdPartyBind(thirdPartyAccount, name, thirdPartyToken, linkCode, tokenType, bindCallback, withoutPopup);
    }

    /**
     * callback hears the login info on success, and THIRD_PARTY_LOGIN_SUCCESS is broadcast. A
     * failure gives only a tip and a stat, with no callback.
     */
    public void loginWithThirdPartyAccount(ThirdPartyAccountEnum accountEnum, @Nullable final ValueCallback<ThirdPartyLoginInfo> thirdPartyLoginCallback) {
        ThirdPartyLoginCallback callback = new ThirdPartyLoginCallback() {
            @Override
            public void onThirdPartyLogin(ThirdPartyLoginInfo thirdPartyLoginInfo) {
                if (thirdPartyLoginCallback != null) {
                    thirdPartyLoginCallback.onReceiveValue(thirdPartyLoginInfo);
                }
                EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.THIRD_PARTY_LOGIN_SUCCESS, 0, 0, accountEnum);
                LoginStatReporter.reportThirdPartyLogin(true, String.valueOf(true), null);
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                LoginStatReporter.reportThirdPartyLogin(false, null, buffer.jsonContent);
            }
        };
        getAccountService().requestThirdPartyLogin(accountEnum, callback);
    }

    /**
     * With the new-entry CMS switch on (the default), popupStyle chooses between the account
     * dialog, posted with entry "account_bind" and "2", and a web window at the CMS-configured
     * URL. With the switch off, the URL is built from the kps and a sign token over the current
     * time.
     */
    public void showBindPhoneEntry(boolean popupStyle) {
        if (PelreTo.getBoolean("cms_use_new_phone_bind_entry_enable", true)) {
            if (popupStyle) {
                ArrayList<Object> sendMessageArg = new ArrayList<>();
                AccountDefine.LoginEntry loginEntry = new AccountDefine.LoginEntry("account_bind");
                AccountDefine.BindEntry bindEntry = new AccountDefine.BindEntry("account_bind");
                AccountDefine showParams = new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.MSG, loginEntry, bindEntry);
                sendMessageArg.add(showParams);
                sendMessageArg.add("2");
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_ACCOUNT_DIALOG, 0, 0, sendMessageArg);
            } else {
                WebWindowParams windowParams = new WebWindowParams();
                String defaultUrl = "https://account.example/blm/user-account-474/page?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse";
                windowParams.channel = PelreTo.getString("cms_bind_phone_account_h5_url", defaultUrl);
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
            }
        } else {
            // The time is in milliseconds. When logged out, both kps and the sign token are null
            // and are passed to BindPhoneUrl as they are.
            String time = String.valueOf(System.currentTimeMillis());
            String kps = getKps();
            String ucWg = createSignToken(time);
            BindPhoneUrl url = new BindPhoneUrl(kps, ucWg, popupStyle, time);
            WebWindowParams params = new WebWindowParams();
            params.channel = url.build();
            params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            params.progressStyle = 1;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        }
    }

    /**
     * ACCOUNT_LOGOUT_BEGIN goes out before the request. ACCOUNT_LOGOUT, the newRegister reset and
     * the clearing of lastServiceTicket happen only on success. A failure only toasts, so
     * listeners that saw BEGIN get no closing notification.
     */
    public void logout() {
        String serviceTicket = AccountService.getInstance().getTicket();
        // An empty ticket is logged but still sent with the logout request.
        if (TextUtils.isEmpty(serviceTicket)) {
            Logger2.recordError("service ticket is empty");
        }

        EventDispatcher2.getInstance().sendNotification(NotificationIds.ACCOUNT_LOGOUT_BEGIN);
        LoginResultCallback callback = new LoginResultCallback() {
            @Override
            public void onLoginResult(UCAccountResponse response, LoginToken loginToken) {
                String jsonContent = response.jsonContent;
                response.getDebugInfo();
                setNewRegister(AccountManager.this, false);
                EventDispatcher2.getInstance().sendNotification(NotificationIds.ACCOUNT_LOGOUT);
                setLastServiceTicket(null);
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
            }
        };
        getLoginService().requestLogout(serviceTicket, callback);
    }

    /**
     * Ends the session saved by clearLoginNotifications once a new ticket is in place. The CMS
     * switch must be on and both tickets must be non-empty and different; then cas.logout for the
     * old ticket runs on a worker and the field is cleared. For example, last "A" and current "B"
     * logs out A, while last "A" and current "A" keeps it.
     */
    public void logoutLastAccount() {
        if (PelreTo.getBoolean("cms_account_cover_logout_last_account", true)) {
            String currentServiceTicket = AccountService.getInstance().getTicket();
            if (!TextUtils.isEmpty(lastServiceTicket)
                    && !TextUtils.isEmpty(currentServiceTicket) && !TextUtils.equals(lastServiceTicket, currentServiceTicket)) {
                TreeMap<String, String> comsParams = new TreeMap<>();
                comsParams.put("method", "cas.logout");
                comsParams.put("service_ticket", lastServiceTicket);
                ULog.i("Account.UCLogin", "logoutRequest");
                ThreadManager.execute(new LogoutRequestTask(comsParams));
                lastServiceTicket = null;
            }
        }
    }

    /**
     * Risk check before a credential login. callback is passed on to whichever step follows, and
     * hears FALSE when the check itself fails.
     */
    public void verifyAccountRisk(@NonNull String account, @NonNull Context context, ValueCallback<Boolean> callback) {
        RiskService riskHandler = (RiskService) AccountService.getInstance().getRiskService();
        RiskCallback riskHandlerCallback = new RiskCallback() {
            @Override
            public void onRiskChecked(UCAccountResponse buffer, RiskResult result) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                // When verification is needed but the result is not a captcha, nothing further
                // happens and callback is not called.
                if (buffer.shouldVerify()) {
                    if (result instanceof CaptchaRiskResult) {
                        showCaptchaDialog(AccountManager.this, account, ((CaptchaRiskResult) result).captchaUrl, ((CaptchaRiskResult) result).ccid, context, callback);
                    }
                } else {
                    // With no verification needed, the login goes ahead with empty credentials and
                    // an empty verify code.
                    loginWithCredentials(AccountManager.this, context, account, "", "", callback);
                }
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
                if (callback != null) {
                    callback.onReceiveValue(Boolean.FALSE);
                }
            }
        };
        riskHandler.checkRisk(account, riskHandlerCallback);
    }

    /**
     * Does nothing, and never calls back, when the account, captcha URL or ccid is empty.
     */
    static void showCaptchaDialog(AccountManager manager, final String account, final String captchaUrl, final String ccid, Context context, final ValueCallback<Boolean> callback) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(captchaUrl) || TextUtils.isEmpty(ccid)) {
            return;
        }
        // The top activity is preferred because a dialog cannot be shown on an application context
        // such as the one requestLogin passes.
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null) {
            context = activity;
        }

        PromptDialog dialog = new PromptDialog(context, account);
        dialog.setTitleText(ResourceUtil.getString(R.string.captcha_dialog_title_text));
        dialog.setCaptcha(captchaUrl, ccid);
        dialog.setCaptchaListener(new CaptchaDialogListener(manager, dialog, callback, context));
        StatAgent.sendImportantStatPairs("account", "show_captcha_dialog");
        dialog.show();
    }

    /**
     * Forwards the params to the SDK account query. callback hears the result; failures only
     * toast.
     */
    public void queryAccountInfo(TreeMap<String, String> paramMap, final ValueCallback<AccountQueryResult> callback) {
        AccountQueryCallback callback1 = new AccountQueryCallback() {
            @Override
            public void onQueryResult(AccountQueryResult data) {
                data.toString();
                if (callback != null) {
                    callback.onReceiveValue(data);
                }
            }

            @Override
            public void onFailure(UCAccountResponse buffer) {
                String jsonContent = buffer.jsonContent;
                buffer.getDebugInfo();
                if (!TextUtils.isEmpty(buffer.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(buffer.getInputErrorTips(), 0);
                }
            }
        };
        getAccountService().requestAccountQuery(paramMap, callback1);
    }

    /**
     * Returns null when logged out or when there is neither a live nor a cached profile. Otherwise
     * createSignWg gets the ticket, uid and nickname as its three fields after the timestamp, so
     * the ticket takes the uid position of the signed text.
     */
    public String createSignToken(String timeStamp) {
        if (!InstanceHolder.getInstance().isLogin()) {
            return null;
        }
        AccountInfo accountInfo = getAccountInfo();
        if (accountInfo == null) accountInfo = getCachedAccountInfo();
        if (accountInfo == null) return null;
        return createSignWg(timeStamp, getServiceTicket(), accountInfo.getUid(), accountInfo.getNickname());
    }

    public String getSignWg(String timeStamp) {
        return createSignToken(timeStamp);
    }

    public String getSign(String timeStamp) {
        return createSignToken(timeStamp);
    }

    /**
     * Signature of a pay request (PaySDK's SessionSigner / AccountSigner) made from the account's
     * ticket, sid and uid. The signing secret belongs to the account server and is not carried by
     * this program, so requests go out unsigned: "" is the signers' "not signed" value, and the
     * server refuses them.
     */
    public String sign(String data, String ticket, String sid, String uid) {
        return "";
    }

    /** The pay request signing secret; none is carried (see sign), so always "". */
    public String getSignSecret(String ticket, String sid, String uid) {
        return "";
    }

    public String getSignWg(String timeStamp, String uid, String nickName, String picUrl) {
        return createSignWg(timeStamp, uid, nickName, picUrl);
    }

    /**
     * Same text as createKpsWg plus &type=<type>, but it sends no stats, and any encryption
     * exception returns "".
     */
    public String encryptAccountParams(String token, String uid, String nickName, String type) {
        String rawPwd = "token=" + token + "&uid=" + uid + "&nickname=" + nickName + "&type=" + type;
        try {
            byte[] encryptedBytes = EncryptHelper.encryptByExternalKey(rawPwd.getBytes(), EncryptMethod.SECURE_AES128);
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public void setThirdPartyLogin(ThirdPartyBindInfo thirdPartyLoginInfo) {
        this.thirdPartyLogin = thirdPartyLoginInfo;
    }

    /**
     * Reads the profile service's static userInfo. When it is null or has no account id, the field
     * is replaced with AccountInfo.createDefault(), so later readers of that field see the default
     * too. Each call reports whether the profile was null and whether someone is logged in.
     */
    public AccountInfo getOrCreateProfile() {
        AccountInfo accountInfo = UCProfileServiceImpl.userInfo;
        boolean userInfoIsNull = accountInfo == null;
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccountId())) {
            UCProfileServiceImpl.userInfo = AccountInfo.createDefault();
        }
        accountInfo = UCProfileServiceImpl.userInfo;
        accountInfo.toString();
        boolean isLogin = isLogin();
        StatAgent.sendImportantStatPairs("account", "get_userinfo", "user_info_is_null", String.valueOf(userInfoIsNull),
                "is_login", String.valueOf(isLogin));
        return accountInfo;
    }

    public boolean isNewRegister() {
        return newRegister;
    }

    /**
     * Writes the field and the account_is_new_register setting together, so the constructor can
     * restore the flag after a restart.
     */
    static void setNewRegister(AccountManager manager, boolean newRegister) {
        manager.newRegister = newRegister;
        SettingsManager.getInstance().putBoolean("account_is_new_register", newRegister);
    }

    /**
     * Get a handler to run in other thread
     */
    public static Handler getSdkHandler(AccountManager accountManager) {
        if (!RuntimeFlags.sdkThreadEnabled) {
            return null;
        }

        // With the flag on, the first call starts one HandlerThread and later calls reuse its
        // handler.
        if (null == accountManager.sdkHandler) {
            HandlerThread sdkThread = new HandlerThread("UC Account SDK Looper Thread");
            sdkThread.start();

            accountManager.sdkHandler = new Handler(sdkThread.getLooper());
        }
        return accountManager.sdkHandler;
    }

    /**
     * Casts the SDK's service to the concrete login service whose request methods this class
     * calls.
     */
    private LoginService getLoginService() {
        return (LoginService) AccountService.getInstance().getLoginService();
    }

    /**
     * Casts the SDK's profile service to ProfileService for the user-info, bind and query
     * requests.
     */
    private ProfileService getAccountService() {
        return (ProfileService) AccountService.getInstance().getProfileService();
    }

    static ThirdPartyBindInfo getThirdPartyLogin(AccountManager manager) {
        return manager.thirdPartyLogin;
    }

    /**
     * Posts SHOW_ACCOUNT_DIALOG as a popup built from thirdPartyLogin's entry name, with the bind
     * info itself as the second argument. thirdPartyLogin must be non-null, or this throws a
     * NullPointerException.
     */
    static void showAccountPopup(AccountManager manager) {
        ArrayList<Object> dialogMessageArgs = new ArrayList<>();
        AccountDefine.LoginEntry loginEntry = new AccountDefine.LoginEntry(manager.thirdPartyLogin.getEntryName());
        AccountDefine.BindEntry bindEntry = new AccountDefine.BindEntry(manager.thirdPartyLogin.getEntryName());
        AccountDefine dialogParams = new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.MSG, loginEntry, bindEntry);
        dialogMessageArgs.add(dialogParams);
        dialogMessageArgs.add(manager.thirdPartyLogin);
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_ACCOUNT_DIALOG, 0, 0, dialogMessageArgs);
    }

    /**
     * Registers callback with the SDK risk service; the manager argument is not read.
     */
    static void setRiskCallback(AccountManager manager, RiskCallback callback) {
        ((RiskService) AccountService.getInstance().getRiskService()).registerCallback(callback);
    }

    static void handleMobileBindConflict(AccountManager manager) {
        manager.handleMobileAlreadyBound();
    }

    /** Asks the account server for the profile; same as fetchUserInfo. */
    public void getAccountInfo(@Nullable final ValueCallback<AccountInfo> infoCallback,
                               final ValueCallback<Exception> errorCallback) {
        fetchUserInfo(infoCallback, errorCallback);
    }

    /**
     * One-tap login: asks for the phone token, then logs in with it on the account server.
     * callback (may be null) gets FALSE when no token comes, else what loginWithMobileAuth answers.
     */
    public void startLogin(@Nullable final ValueCallback<Boolean> callback) {
        fetchPhoneToken(new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject result) {
                // With a null fallback, optString yields null when phone_token is absent. A null
                // result, a result other than "success" or a missing token all answer FALSE
                // without a login attempt.
                String token = result == null ? null : result.optString("phone_token", null);
                if (result == null || !"success".equals(result.optString("result")) || TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.FALSE);
                    }
                    return;
                }
                loginWithMobileAuth(token, callback);
            }
        });
    }

    /**
     * The callback of the login now being prepared (the AI studio settings reset it to null on each
     * new login prepare, so a callback from an earlier attempt is not reused).
     */
    private LoginCallback pendingLoginCallback;

    public void setLoginCallback(@Nullable LoginCallback callback) {
        pendingLoginCallback = callback;
    }

    /** After a login: refreshes the profile from the account server so cached readers see it. */
    public void onLoginSuccess() {
        // Both callbacks are null, so the refresh result is only seen by code that reads the
        // profile afterwards.
        fetchUserInfo(null, null);
    }

    /**
     * Fetches the profile and hands it to callback when an account of that kind is bound to it,
     * else (or on failure) null.
     */
    public void getThirdPartyBindState(@NonNull final ThirdPartyAccountEnum account,
                                       @NonNull final ValueCallback<AccountInfo> callback) {
        fetchUserInfo(new ValueCallback<AccountInfo>() {
            @Override
            public void onReceiveValue(AccountInfo info) {
                boolean bound = false;
                // A null profile or a null account kind answers null.
                if (info != null && account != null) {
                    switch (account) {
                        case TAOBAO:
                            bound = info.isTaobaoBound();
                            break;
                        case ZHIFUBAO:
                            bound = info.isAlipayBound();
                            break;
                        case PHONE:
                            bound = info.hasPhone();
                            break;
                        // Other kinds need a ThirdParyBean constant of the same name, since
                        // valueOf throws IllegalArgumentException otherwise. They count as bound
                        // when the profile has a bound name for that bean.
                        default:
                            bound = info.getBoundName(ThirdParyBean.valueOf(account.name())) != null;
                    }
                }
                callback.onReceiveValue(bound ? info : null);
            }
        }, new ValueCallback<Exception>() {
            @Override
            public void onReceiveValue(Exception e) {
                callback.onReceiveValue(null);
            }
        });
    }

    /** The one-tap phone token; same as fetchPhoneToken. */
    public void fetchLoginInfo(@NonNull final ValueCallback<JSONObject> callback) {
        fetchPhoneToken(callback);
    }

    /** Logs in with a one-tap phone token; same as loginWithMobileAuth. */
    public void checkPhoneToken(final String phoneToken, final ValueCallback<Boolean> callback) {
        loginWithMobileAuth(phoneToken, callback);
    }

    /** Binds the phone of a one-tap token to the signed-in account; same as bindMobileWithAuthToken. */
    public void bindPhoneToken(final String phoneToken) {
        bindMobileWithAuthToken(phoneToken);
    }

    /** Binds a phone by its security token; same as bindMobileWithSecurityToken. */
    public void bindMobile(final String securityToken, final ValueCallback<Boolean> callback) {
        bindMobileWithSecurityToken(securityToken, callback);
    }

    public void getPhoneToken(@NonNull final ValueCallback<JSONObject> callback) {
        fetchPhoneToken(callback);
    }

    /** Real-name check with a one-tap phone token; same as mobileAuthForRealName. */
    public void authByPhoneToken(final String authToken, final ValueCallback<JSONObject> callback) {
        mobileAuthForRealName(authToken, callback);
    }

    /** Real-name check with an SMS code; same as realNameAuthBySmsCode. */
    @SuppressWarnings("unchecked")
    public static void mobileAuthBySmsCode(AccountManager manager, final String phoneNumber, final String smsCode,
                                           final ValueCallback callback) {
        realNameAuthBySmsCode(manager, phoneNumber, smsCode, callback);
    }

    /** Sends the SMS code of the real-name check; same as sendSmsCodeForMobileAuth. */
    public void sendSmsCode(final String mobile, final ValueCallback<Boolean> callback) {
        sendSmsCodeForMobileAuth(mobile, callback);
    }

    /**
     * Logs in as userName: the risk check first, then the credential login; same as
     * verifyAccountRisk over the app context (the captcha dialog takes the top activity itself).
     */
    public void requestLogin(@NonNull String userName, @Nullable ValueCallback<Boolean> callback) {
        // The application context is enough here, because showCaptchaDialog switches to the top
        // activity when one exists.
        verifyAccountRisk(userName, AppContextHolder.getAppContext(), callback);
    }

    /** Logs in with a one-tap auth token; same as loginWithMobileAuth (context is not needed). */
    public void loginByToken(final String authToken, Context context, final ValueCallback<Boolean> callback) {
        loginWithMobileAuth(authToken, callback);
    }

    /** Refreshes the service ticket; nobody waits for the new one. Same as refreshServiceTicket. */
    public void refreshSession() {
        refreshServiceTicket(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String serviceTicket) {
            }
        }, false);
    }

    /** Opens the phone bind entry, as a popup when popupStyle is set; same as showBindPhoneEntry. */
    public void setPhoneEnabled(boolean popupStyle) {
        showBindPhoneEntry(popupStyle);
    }

    /** Hands the profile to callback when an account of that kind is bound; same as getThirdPartyBindState. */
    public void checkBinding(@NonNull final ThirdPartyAccountEnum account, @NonNull final ValueCallback<AccountInfo> callback) {
        getThirdPartyBindState(account, callback);
    }

    /** Logs the current account out; same as logout (the account id is not needed). */
    public void logoutAccount(String accountId) {
        logout();
    }

    /**
     * Whether this device can use one-tap phone login (the auth SDK's environment check); the
     * SDK must be initialised first. Same as PhoneLoginStats.checkPhoneLogin.
     */
    public void checkPhoneLogin(@NonNull final ValueCallback<Boolean> callback) {
        PhoneLoginStats.getInstance().checkPhoneLogin(new PhoneLoginCheckListener() {
            @Override
            public void onCheckResult(boolean result) {
                callback.onReceiveValue(result);
            }
        });
    }

    /**
     * The one-tap login SDK key comes from the account server's online config; this build has no
     * account server, so the callback gets "" (no config) and the failure is reported.
     */
    public void getMobileAuthConfig(@NonNull final ValueCallback<String> callback) {
        PhoneLoginStats.reportConfigResult(false, "no account server");
        callback.onReceiveValue("");
    }

    /** Opens the phone bind entry for the account (userName and bindUrl are not needed); same as showBindPhoneEntry. */
    public void requestBind(String userName, String bindUrl) {
        showBindPhoneEntry(false);
    }

    /** Refreshes the cached profile from the account server; same as fetchUserInfo. */
    public void updateAccount(String userName, String updateUrl) {
        fetchUserInfo(null, null);
    }

    /** Answers callback whether accountId is the account logged in now. */
    @SuppressWarnings("unchecked")
    public void checkBindAccount(String accountId, ValueCallback callback) {
        // For example, when logged in with uid "42", an accountId of "42" answers true while "7"
        // or null answer false. When logged out, the answer is false.
        if (callback != null) {
            callback.onReceiveValue(isLogin() && accountId != null && accountId.equals(getUid()));
        }
    }

    /** Makes sure the account's session is valid: refreshes the ticket when logged in, else starts the login. */
    public void checkAuth(String accountId, String loginMethod) {
        // Both arguments are ignored. When logged in, the ticket is refreshed silently; otherwise
        // a one-tap login starts with no callback.
        if (isLogin()) {
            refreshSession();
        } else {
            startLogin(null);
        }
    }
}
