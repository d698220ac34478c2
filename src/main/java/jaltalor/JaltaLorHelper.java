/*
 * Wraps the member SDK for the "taobao" site. init sets the environment and app key, starts SDK
 * initialisation, registers a remote-login implementation on an Mtop instance and reloads any
 * unexpired session from the "tblogin" preferences. authorize runs OAuth and reports the result to
 * OauthResultHolder.listener, but only once init's asynchronous success has set the flag. login
 * and bind check the LoginProvider's state, install its UccDataProvider, then start trustLogin,
 * and a successful result saves the SDK session to preferences. getSession2 and clearSession
 * rebuild the shared static session from preferences before they use it.
 */
package jaltalor;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.service.SessionService;
import com.ali.user.open.session.Session;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.uc.sdk.ulog.ULog;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginProvider;

import account2.Session2;
import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import auth.OauthResultHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class JaltaLorHelper {
    /**
     * Set only from the init callback, so authorize returns false without opening OAuth until the
     * SDK reports success.
     */
    private static boolean mInitiallized = false;
    /**
     * Cached copy of the preferences; restoreSession fills it only when it is null and the stored
     * expiry is still in the future.
     */
    private static Session2 session;

    static void setInitialized(boolean init) {
        mInitiallized = init;
    }

    /**
     * Null input is ignored and preferences stay unchanged. Otherwise six fields go into the
     * "tblogin" file, with expireIn stored as ExpiredTime, which restoreSession compares with the
     * current time in seconds.
     */
    static void saveSession(final Session session) {
        if (null == session) {
            return;
        }
        SharedPrefs.putLongIn(AppContextHolder.getContext(), "tblogin", "ExpiredTime", session.expireIn);
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Token", session.bindToken);
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Uid", session.hid);
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Sid", session.sid);
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Nickname", session.nick);
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Avatar", session.avatarUrl);
        // Dropping the cache makes the next restoreSession rebuild it from the values just
        // written, since it never replaces a non-null cache.
        JaltaLorHelper.session = null;
    }

    /**
     * Returns true once the request is handed to the SDK; the outcome arrives later through
     * OauthResultHolder.listener, which must already be set when the callbacks run.
     */
    public static boolean authorize(final Activity originActivity) {
        if (!mInitiallized) {
            return false;
        }
        ULog.i("LoginTaoBaoHelper", "auth");
        AliMemberSDK.getService(OauthService.class).oauth(originActivity, "taobao", new OauthCallback() {
            @Override
            public void onFail(final String taobaoSite, final int code, final String message) {
                ULog.i("LoginTaoBaoHelper", "auth onFail" + " TAOBAO_SITE=" + taobaoSite
                        + ",params code=" + code
                        + ",message=" + message);
                // Codes 10003 and 10004 are reported as a cancel; every other failure code goes to
                // onError with the SDK's message.
                if (code == 10003 || code == 10004) {
                    OauthResultHolder.listener.onCancel();
                    ULog.i("LoginTaoBaoHelper", "auth cancel");
                } else {
                    OauthResultHolder.listener.onError(message);
                    ULog.i("LoginTaoBaoHelper", "auth fail message=" + message);
                }
            }

            @Override
            public void onSuccess(String taobaoSite, Map map) {
                // Values are cast to String; the log shows openID itself but only whether
                // authCode, accessToken and openSid are present.
                String openID = (String) map.get("openId");
                String authCode = (String) map.get("authCode");
                String accessToken = (String) map.get("accessToken");
                String openSID = (String) map.get("openSid");
                map.size();
                ULog.i("LoginTaoBaoHelper", "auth onSuccess["
                        + "\n oauthSite=" + taobaoSite
                        + ",params size=" + map.size()
                        + "\n,openID=" + openID
                        + "\n,hasAuthCode=" + (authCode != null)
                        + "\n,hasAccessToken=" + (accessToken != null)
                        + "\n,hasOpenSid=" + (openSID != null));

                // The whole result map goes to the listener unchanged.
                OauthResultHolder.listener.onSuccess(taobaoSite, map);
            }
        });
        return true;
    }

    /**
     * Read by init when it calls setEnvironment, so a change matters only if it is made before
     * init runs.
     */
    public static Environment environment = Environment.ONLINE;

    /**
     * Completion is asynchronous: the flag flips inside the callback, so authorize can still
     * refuse just after init returns. A failure clears the flag and passes msg to
     * OauthResultHolder.listener.onError.
     */
    public static void init(Context context) {
        //设置环境
        AliMemberSDK.setEnvironment(environment);

        ConfigManager.setAppKeyIndex(0, 0);
        //SDK初始化
        AliMemberSDK.init(context, "quark", new InitResultCallback() {
            @Override
            public void onSuccess() {
                ULog.i("LoginTaoBaoHelper", "init onSuccess.");
                setInitialized(true);
            }

            @Override
            public void onFailure(int code, String msg) {
                ULog.i("LoginTaoBaoHelper", "onFailure code=" + code + ",msg=" + msg);
                setInitialized(false);
                OauthResultHolder.listener.onError(msg);
            }

        });
        // Remote login is registered only if this named Mtop instance exists; when getInstance
        // returns null the step is skipped without a log line.
        Mtop mtop = Mtop.getInstance("havana-instance-taobao");
        if (mtop != null) {
            RemoteLogin.setLoginImpl(mtop, new TaobaoRemoteLogin());
        }
        restoreSession();
    }

    /**
     * Expiry is in seconds: current millis divided by 1000 is compared with the stored value.
     * Example: stored 1000 and now 999500 ms gives 999 < 1000, so the session is kept; at 1000000
     * ms, 1000 ≥ 1000, so it is cleared. A missing key defaults to 0, so with nothing stored the
     * session comes back null.
     */
    private static void restoreSession() {
        long expireTime = SharedPrefs.getLongIn(AppContextHolder.getContext(), "tblogin", "ExpiredTime", 0);
        if (System.currentTimeMillis() / 1000 >= expireTime) {
            //过期了
            session = null;
            return;
        } else {
            // An existing cached session is kept as it is, so newly written values show up only
            // after something sets the cache to null, as saveSession does.
            if (null == session) {
                session = new Session2();
                session.setExpireTime(expireTime);
                session.setToken(SharedPrefs.getStringIn(AppContextHolder.getContext(), "tblogin", "Token", ""));
                session.setUid(SharedPrefs.getStringIn(AppContextHolder.getContext(), "tblogin", "Uid", ""));
                // Sid, nickname and avatar are read but not kept on the session
                SharedPrefs.getStringIn(AppContextHolder.getContext(), "tblogin", "Sid", "");
                SharedPrefs.getStringIn(AppContextHolder.getContext(), "tblogin", "Nickname", "");
                SharedPrefs.getStringIn(AppContextHolder.getContext(), "tblogin", "Avatar", "");
            }
        }
    }

    /**
     * Stops with noLogin when the provider is not logged into the platform, and stops with only a
     * log line when the platform is already bound. Only a logged-in, unbound platform goes on to
     * trustLogin.
     */
    public void login(final LoginPlatform login, final Activity originActivity,
            @NonNull final LoginProvider loginProvider,
            @NonNull final LoginCallback callback) {
        if (!loginProvider.isPlatformLoggedIn(login)) {
            callback.noLogin(login);
            return;
        }
        if (loginProvider.isPlatformBound(login)) {
            ULog.i("LoginTaoBaoHelper", "trustLogin noBind");
            return;
        }

        // The provider's data source, built around the same callback, is installed for the "quark"
        // site before trustLogin starts.
        UccDataProvider mUccDataProvider = loginProvider.getUccDataProvider(callback);
        AliMemberSDK.getService(UccService.class).setUccDataProvider("quark", mUccDataProvider);

        // Every trustLogin option goes into one string map, and this flow sets needBind to "1".
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("needUI", "1");
        hashMap.put("h5Only", "1");
        hashMap.put("site", "quark");
        hashMap.put("needBind", "1");
        ULog.i("LoginTaoBaoHelper", "trustLogin");
        AliMemberSDK.getService(UccService.class).trustLogin(
                originActivity,
                "taobao", //站点为：taobao
                hashMap, //所有的参数都放入map
                new UccCallback() {
                    @Override
                    public void onFail(final String taobaoSite, final int code, final String message) {
                        ULog.i("LoginTaoBaoHelper", "trustLogin UccCallback"
                                + " TAOBAO_SITE=" + taobaoSite
                                + ",code=" + code
                                + ",msg=" + message);
                        // Failures reach the caller's callback with the site, code and message
                        // unchanged.
                        callback.onFail(taobaoSite, code, message);
                    }

                    @Override
                    public void onSuccess(String taobaoSite, Map map) {
                        map.size();
                        Objects.toString(map.get("loginData"));
                        ULog.i("LoginTaoBaoHelper", "trustLogin UccCallback"
                                + " TAOBAO_SITE=" + taobaoSite
                                + ",map size=" + map.size()
                                + ",has map data=" + map.containsKey("loginData"));
                        // A success result without loginData calls no method on the callback.
                        if (map.containsKey("loginData")) {
                            final String loginData = (String) map.get("loginData");
                            try {
                                JSONObject js = new JSONObject(loginData);
                                // optString gives an empty string when autoLoginToken is absent,
                                // but a missing "data" object throws and the catch reports it
                                // through onFail.
                                String unBind = js.getJSONObject("data").optString("autoLoginToken");
                                // The session comes from the SDK's SessionService, not from the
                                // result map, and is saved to preferences before the caller is
                                // told.
                                Session session = AliMemberSDK.getService(SessionService.class).getSession();
                                saveSession(session);
                                // unBind carries the autoLoginToken from loginData and is passed
                                // along with the SDK session and the raw result map.
                                callback.onSuccessSession(taobaoSite, session, unBind, map);
                            } catch (Exception ex) {
                                // JSON parse errors, a missing data object and any other exception
                                // are reported with code -1 and the exception's message.
                                callback.onFail(taobaoSite, -1, ex.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Reloads the stored session first, and returns early only when nothing unexpired is stored.
     */
    public void clearSession() {
        restoreSession();
        if (session == null) {
            return;
        }
        session = null;
        // Storing -1 puts the expiry below any current time, so later restoreSession calls treat
        // the stored data as expired even before the strings are blanked.
        SharedPrefs.putLongIn(AppContextHolder.getContext(), "tblogin", "ExpiredTime", -1);
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Token", "");
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Uid", "");
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Sid", "");
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Nickname", "");
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "tblogin", "Avatar", "");
    }

    /**
     * Re-reads preferences on each call and returns null once the stored expiry has passed, even
     * if a session was cached before.
     */
    public Session2 getSession2() {
        restoreSession();
        return session;
    }

    /**
     * Mirrors login with the bound check reversed: a logged-in but unbound platform gets noBind,
     * and only a bound one reaches trustLogin, with needBind set to "0".
     */
    public void bind(final LoginPlatform login, final Activity originActivity,
            @NonNull final LoginProvider loginProvider, @NonNull final LoginCallback callback) {
        if (!loginProvider.isPlatformLoggedIn(login)) {
            callback.noLogin(login);
            return;
        }
        if (!loginProvider.isPlatformBound(login)) {
            callback.noBind(login);
            ULog.i("LoginTaoBaoHelper", "trustLogin noBind");
            return;
        }

        UccDataProvider mUccDataProvider = loginProvider.getUccDataProvider(callback);

        AliMemberSDK.getService(UccService.class).setUccDataProvider("quark", mUccDataProvider);

        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("needUI", loginProvider.getUserId());
        hashMap.put("site", "quark");
        hashMap.put("needBind", "0");
        ULog.i("LoginTaoBaoHelper", "trustLogin");
        AliMemberSDK.getService(UccService.class).trustLogin(
                originActivity,
                "taobao", //站点为：taobao
                hashMap, //所有的参数都放入map
                new UccCallback() {

                    @Override
                    public void onFail(final String taobaoSite, final int code, final String message) {
                        ULog.i("LoginTaoBaoHelper", "trustLogin UccCallback"
                                + " TAOBAO_SITE=" + taobaoSite
                                + ",code=" + code
                                + ",msg=" + message);
                        callback.onFail(taobaoSite, code, message);
                    }

                    @Override
                    public void onSuccess(String taobaoSite, Map map) {
                        map.size();
                        Objects.toString(map.get("loginData"));
                        ULog.i("LoginTaoBaoHelper", "trustLogin UccCallback"
                                + " TAOBAO_SITE=" + taobaoSite
                                + ",map size=" + map.size()
                                + ",has map data=" + map.containsKey("loginData"));
                        // As in login, a result without loginData calls no callback method, and
                        // one with it saves the SDK session before onSuccessSession.
                        if (map.containsKey("loginData")) {
                            final String loginData = (String) map.get("loginData");
                            try {
                                JSONObject js = new JSONObject(loginData);
                                String unBind = js.getJSONObject("data").optString("autoLoginToken");
                                Session session = AliMemberSDK.getService(SessionService.class).getSession();
                                saveSession(session);
                                callback.onSuccessSession(taobaoSite, session, unBind, map);
                            } catch (Exception ex) {
                                // Any exception while reading loginData, including a missing data
                                // object, is reported as code -1 with the exception's message.
                                callback.onFail(taobaoSite, -1, ex.getMessage());
                            }
                        }
                    }
                });
    }

}
