/*
 * Keeps an app token for the logged-in account synced into shared account user data. With the
 * one-click login switch on, execute ensures a system account of the app's type exists, refreshes
 * the token if it was not refreshed today, and registers a static listener that refreshes again on
 * login or logout. A refresh fetches a token through AppTokenFetcher and writes nickname, avatar,
 * login type, token and utdid as JSON via ConfigLoader. It then reports statistics and stores the
 * refresh time.
 */
package com.alrivik.startup.task;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.WorkerThread;

import cms.PelreTo;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.AppTokenFetcher;
import com.alrivik.startup.trace.AccountSyncTracker;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import event.NotificationIds;

import event.EventCenter;
import event.EventListener2;

import app.context2.AppContextHolder;
import media.util.DateUtils2;
import app.prefs2.SharedPrefs;

import app.account2.ConfigLoader;

/**
 * 账号系统同步
 */
public class InitQuarkAccountSyncTask extends StartUpTask {

    private static final String SP_KEY_REFRESH_TOKEN = "sp_key_refresh_token";

    public InitQuarkAccountSyncTask(int type) {
        super(type, "InitQuarkAccountSyncTask");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());

        if (!isCmsEnableOneClickLogin()) {
            return null;
        }
        final Context context = AppContextHolder.getContext();
        try {
            android.accounts.AccountManager accountManager = android.accounts.AccountManager.get(context);
            Account[] accountList = accountManager.getAccountsByType("quark.account");
            if (accountList == null || accountList.length <= 0) {
                // The account is added only when none of that type exist. Any failure from the
                // account manager is swallowed so startup carries on.
                accountManager.addAccountExplicitly(new Account("quark", "quark.account"), "uc_quark", new Bundle());
            }
        } catch (Throwable e) {

        }

        long lastRefreshTokenTime = getRefreshTokenTime();
        // A value of 0 means no refresh was ever saved. Example: a refresh saved yesterday fails
        // isSameDay against now, so a new one runs; one saved earlier today is skipped.
        if (lastRefreshTokenTime == 0 || !DateUtils2.isSameDay(System.currentTimeMillis(), lastRefreshTokenTime)) {
            refreshSaveAppToken();
        }

        // Reached only when the switch is on, because the early return above skips registration.
        EventCenter.getInstance().register(sListener);
        return null;
    }

    /**
     * 获取最后token更新时间
     *
     * @return 毫秒时间戳
     */
    private static long getRefreshTokenTime() {
        return SharedPrefs.getLong(SP_KEY_REFRESH_TOKEN, 0);
    }

    /**
     * 是否使用一键登陆
     */
    private static boolean isCmsEnableOneClickLogin() {
        return PelreTo.getBoolean("cms_enable_quark_one_click_login", true);
    }


    /**
     * Login and logout trigger a token refresh on a background thread, and an account info update
     * runs an AppContextRunnable instead. All other notification ids are ignored.
     */
    private static final EventListener2 sListener = new EventListener2() {
        @Override
        public void onEvent(int notifyID, Object o) {
            if (NotificationIds.ACCOUNT_LOGIN == notifyID || NotificationIds.ACCOUNT_LOGOUT == notifyID) {
                ThreadManager.execute(InitQuarkAccountSyncTask::refreshSaveAppToken);
            } else if (NotificationIds.ACCOUNT_INFO_UPDATED == notifyID) {
                ThreadManager.execute(new AppContextRunnable());
            }
        }
    };


    @WorkerThread
    private static void refreshSaveAppToken() {
        // The switch is checked again here because the listener can call this method long after
        // startup.
        if (!isCmsEnableOneClickLogin()) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            //如果当前账号未登录，则不刷新token。
            return;
        }
        // Falls back to locally stored account info when the current info is null. With neither
        // available, nothing is refreshed or recorded.
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getLocalAccountInfo();
        }
        if (accountInfo == null){
            return;
        }

        try {
            String uuid = accountInfo.getUid();
            HashMap<String, String> stat = new HashMap<>();
            stat.put("ev_ct", "visual");
            stat.put("s_utdid", UtdidProvider.getUtdid());
            stat.put("s_uuid", uuid);
            StatAgent2.onCustomEvent(null, 19999, "account_sync_refresh_token_start", null, stat);
            // 刷新token
            final AccountInfo finalAccountInfo = accountInfo;
            // An empty avatar falls back to the custom avatar URL, and an empty nickname falls
            // back to the account name.
            final String avatar = TextUtils.isEmpty(accountInfo.getAvatarUrl()) ? accountInfo.getCustomAvatarUrl() : accountInfo.getAvatarUrl();
            final String nickName = TextUtils.isEmpty(accountInfo.getNickname()) ? accountInfo.getAccountName() : accountInfo.getNickname();
            final JSONObject obj = new JSONObject();
            obj.put("login_from", accountInfo.getLoginType());
            obj.put("nickname", nickName);
            obj.put("avatar_url", avatar);
            // An empty token reports failure and returns before saving, so the refresh time is not
            // updated and the next launch tries again.
            AppTokenFetcher appTokenFetcher = new AppTokenFetcher(AccountManager.getInstance(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String token) {

                    if (TextUtils.isEmpty(token)) {
                        AccountSyncTracker.reportRefreshTokenEnd(false, finalAccountInfo.getUid());
                        return;
                    }
                    AccountSyncTracker.reportRefreshTokenEnd(true, finalAccountInfo.getUid());

                    try {
                        obj.put("app_token", token);
                        obj.put("utdid", UtdidProvider.getUtdid());
                    } catch (JSONException ignored) {
                    }
                    String errorMsg = ConfigLoader.setAccountUserData(AppContextHolder.getContext(), obj.toString());
                    // An empty error message from ConfigLoader counts as success. Otherwise the
                    // message goes into the stat as s_error and success is "0".
                    boolean success = TextUtils.isEmpty(errorMsg);

                    String uuid = finalAccountInfo.getUid();
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("ev_ct", "visual");
                    stat.put("s_utdid", UtdidProvider.getUtdid());
                    stat.put("s_uuid", uuid);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        stat.put("s_error", errorMsg);
                    }
                    stat.put("success", success ? "1" : "0");
                    StatAgent2.onCustomEvent(null, 19999, "save_account_sync_user_info_success", null, stat);
                    // The time is saved after any non-empty token, even when writing the user data
                    // failed.
                    saveRefreshTokenTime();
                }
            });
            ThreadManager.execute(appTokenFetcher);
        } catch (Exception e) {
        }
    }

    /**
     * 保存app_token更新时间
     */
    private static void saveRefreshTokenTime() {
        SharedPrefs.putLong(SP_KEY_REFRESH_TOKEN,System.currentTimeMillis());
    }
}
