/*
 * Keeps the session for the LoginPlatform.ALIPAY login in shared preferences under the "alilogin"
 * namespace, with a static in-memory Session2 rebuilt on demand. loadCachedToken drops that copy
 * once the stored expiry, in epoch seconds, has passed. saveToken writes new values and clears the
 * copy so the next read reloads them. refreshAccessToken serves the cached session or asks the
 * platform's AccountManager to query it. When the app returns to the foreground, a delayed refresh
 * starts a chain in which each successful refresh reschedules itself for the session's remaining
 * lifetime.
 */
package com.alrivik.feature.account.alipay;

import android.app.Activity;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginPlatform;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import marker.Marker;
import app.prefs2.SharedPrefs;
import account.store.ProfileInfoHolder;
import account.store.ProfileInfoProvider;
import account2.Session2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class LoginAliPayHelper implements ActivityTracker.AppStateListener {

    private static final String TAG = "LoginAliPayHelper";
    private static final String ALIPAY_NAMESPACES = "alilogin";
    private static final String ALIPAY_SESSION_EXPIRE = "ExpiredTime";
    private static final String ALIPAY_SESSION_TOKEN = "Token";
    private static final String ALIPAY_SESSION_UID = "Uid";

    /**
     * The field is static, so every instance shares it. Null means either nothing is loaded yet or
     * the stored session has expired.
     */
    private static Session2 cachedToken;
    private Future refreshFuture;
    private ExecutorService executor;

    /**
     * Compares the current epoch seconds (integer division of the millisecond clock) with the
     * stored expiry. The default expiry of 0 makes "nothing stored" count as expired. For example,
     * with an expiry of 1000 and a clock of 999,700 ms, 999 < 1000, so the session is kept; at
     * 1,000,000 ms it is dropped. A new Session2 is built only when none is cached, so an existing
     * copy stays until it expires or something sets it to null.
     */
    private synchronized static void loadCachedToken() {
        long expiredTime = SharedPrefs.getLongIn(AppContextHolder.get(), ALIPAY_NAMESPACES, ALIPAY_SESSION_EXPIRE, 0L);
        if (System.currentTimeMillis() / 1000 >= expiredTime) {
            //token 已经过期
            cachedToken = null;
            return;
        }

        if (cachedToken == null) {
            cachedToken = new Session2();
            cachedToken.setExpireTime(expiredTime);
            cachedToken.setToken(SharedPrefs.getStringIn(AppContextHolder.get(), ALIPAY_NAMESPACES, ALIPAY_SESSION_TOKEN, ""));
            cachedToken.setUid(SharedPrefs.getStringIn(AppContextHolder.get(), ALIPAY_NAMESPACES, ALIPAY_SESSION_UID, ""));
        }
    }

    /**
     * Null sessions are ignored. Setting cachedToken to null after the writes forces the next
     * loadCachedToken to rebuild from the new values instead of returning the old copy.
     */
    public static void saveToken(Session2 session) {
        if (session == null) {
            return;
        }
        SharedPrefs.putLongIn(AppContextHolder.get(), ALIPAY_NAMESPACES, ALIPAY_SESSION_EXPIRE, session.getExpireTime());
        SharedPrefs.putStringIn(AppContextHolder.get(), ALIPAY_NAMESPACES, ALIPAY_SESSION_TOKEN, session.getToken());
        SharedPrefs.putStringIn(AppContextHolder.get(), ALIPAY_NAMESPACES, ALIPAY_SESSION_UID, session.getUid());
        cachedToken = null;
    }

    /**
     * The third-party profile keys are removed whenever the Alipay manager exists. The prefs are
     * reset only if an unexpired session is currently stored.
     */
    public void clearLoginState() {
        if (LoginPlatform.ALIPAY.getManger() != null) {
            ProfileInfoHolder profileInfo = (ProfileInfoHolder) ProfileInfoProvider.getInstance();
            profileInfo.remove("third_party_token");
            profileInfo.remove("third_party_uid");
            profileInfo.remove("third_party_token_expires_in");
        }

        // Loading first means an already-expired session counts as nothing to clear, and in that
        // case the stored values are left as they are.
        loadCachedToken();
        if (cachedToken == null) {
            //空的是不需要处理
            return;
        }
        cachedToken = null;
        // An expiry of -1 is below any current time, so later loads treat the slot as expired
        // regardless of the blanked token and uid.
        SharedPrefs.putLongIn(AppContextHolder.get(), ALIPAY_NAMESPACES, ALIPAY_SESSION_EXPIRE, -1L);
        SharedPrefs.putStringIn(AppContextHolder.get(), ALIPAY_NAMESPACES, ALIPAY_SESSION_TOKEN, "");
        SharedPrefs.putStringIn(AppContextHolder.get(), ALIPAY_NAMESPACES, ALIPAY_SESSION_UID, "");
    }

    /**
     * Returns null once the stored expiry has passed. Otherwise it returns the shared cached
     * Session2, the same object on repeated calls until it is cleared.
     */
    public Session2 getToken() {
        loadCachedToken();
        return cachedToken;
    }

    /**
     * With forceRefresh the cache is bypassed and the manager is always queried, with the flag
     * passed on. Without it, an unexpired cached session is delivered synchronously through
     * callback. When the manager is null, neither callback is invoked and only a log line is
     * written. Manager results reach callback through an AliPayTokenCallback that wraps this
     * helper and the callback.
     */
    public void refreshAccessToken(@NonNull ValueCallback<Session2> callback, @NonNull ValueCallback<Boolean> failureCallback, boolean forceRefresh) {
        ULog.i(TAG, "auth refreshAccessToken");
        if (forceRefresh) {
            Marker aliPayAccountManager = LoginPlatform.ALIPAY.getManger();
            if (aliPayAccountManager != null) {
                AliPayTokenCallback aliPayTokenCallback = new AliPayTokenCallback(this, callback);
                ((AccountManager) aliPayAccountManager).queryAccountData(aliPayTokenCallback, failureCallback, forceRefresh);
            } else {
                ULog.i(TAG, "refreshAccessToken manager is null.");
            }
            return;
        }

        loadCachedToken();
        if (cachedToken != null) {
            callback.onReceiveValue(cachedToken);
        } else {
            Marker aliPayAccountManager = LoginPlatform.ALIPAY.getManger();
            if (aliPayAccountManager != null) {
                AliPayTokenCallback aliPayTokenCallback = new AliPayTokenCallback(this, callback);
                ((AccountManager) aliPayAccountManager).queryAccountData(aliPayTokenCallback, failureCallback, forceRefresh);
            } else {
                ULog.i(TAG, "refreshAccessToken manager is null.");
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * timeoutSeconds stays -1, which means no refresh, unless the manager exists. In that case it
     * comes from the CD parameter get_alipay_auth_code_timeout, default 5. A non-forced refresh is
     * then posted to ThreadManager queue 2 after that many seconds, so 5 gives a delay of 5000 ms.
     * A configured negative value also skips the refresh. The log line runs for both foreground
     * and background changes.
     */
    @Override
    public void onForegroundStateChanged(boolean isForeground) {
        if (isForeground) {
            int timeoutSeconds = -1;
            if (LoginPlatform.ALIPAY.getManger() != null) {
                timeoutSeconds = CDParamsService.getInstance().getIntValue(
                        "get_alipay_auth_code_timeout", 5
                );
            }

            if (timeoutSeconds >= 0) {
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        refreshAccessToken(new ValueCallback<Session2>() {
                            @Override
                            public void onReceiveValue(Session2 value) {
                                // The next delay is the session's remaining lifetime in
                                // milliseconds. For an expiry 600 s ahead of now, the delay is 600
                                // * 1000 = 600,000 ms.
                                scheduleRefresh(((value.getExpireTime()) - (System.currentTimeMillis() / 1000)) * 1000);
                            }
                        }, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean value) {
                                ULog.i(TAG, "refreshAccessToken fail");

                            }
                        }, false);
                    }
                }, timeoutSeconds * 1000);
            }
        }
        ULog.i(TAG, "[onForegroundStateChanged][" + isForeground + "]" + ActivityTracker.getInstance().getTopActivityName());
    }

    @Override
    public void onTopActivityChanged(Activity topActivity) {

    }

    /**
     * Posts a non-forced refresh to queue 2 after delay ms. Each success reschedules with the new
     * remaining lifetime, so the chain continues while sessions keep arriving. It stops when the
     * failure callback fires or when the manager is missing, because neither path schedules again.
     * A still-valid cached session is returned directly, so its expiry drives the next delay.
     */
    private void scheduleRefresh(long delay) {
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                refreshAccessToken(new ValueCallback<Session2>() {
                    @Override
                    public void onReceiveValue(Session2 value) {
                        scheduleRefresh(((value.getExpireTime()) - (System.currentTimeMillis() / 1000)) * 1000);
                    }
                }, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        ULog.i(TAG, "refreshAccessToken fail");

                    }
                }, false);
            }
        }, delay);
    }

    /**
     * Acts only when both refreshFuture and executor are set. Setting both to null afterwards
     * makes repeated calls no-ops, and this listener is also unregistered from ActivityTracker.
     */
    private void cancelRefresh() {
        if (refreshFuture != null && executor != null) {
            refreshFuture.cancel(true);
            refreshFuture = null;
            executor.shutdown();
            executor = null;
            ActivityTracker.getInstance().unregister(this);
            ULog.i(TAG, "[clean]");
        }
    }
}
