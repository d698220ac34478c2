package com.alrivik.feature.quarkchoice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.net.model.AccountItemBean;
import app.net.model.FollowApi;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Helpers of the follow pages: the follow server's URLs, account comparison, follow-state updates
 * sent to the server, add-to-navigation and the record of when each account was last opened.
 * The follow server is named by the setting "quickchoice.server.url" (a system property, default
 * http://localhost:8080/quickchoice).
 */
public final class Util {
    public static final String SERVER_PROPERTY = "quickchoice.server.url";
    private static final String DEFAULT_SERVER = "http://localhost:8080/quickchoice";
    private static final String PREFS_OPEN_TIMES = "quark_choice_account_open";

    private Util() {
    }

    /** The follow server's URL for an API path such as "/user/follow". */
    public static String buildUrl(String path) {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        if (TextUtils.isEmpty(path)) {
            return server;
        }
        return path.startsWith("/") ? server + path : server + "/" + path;
    }

    /** Two beans stand for the same account when their account ids match; null matches nothing. */
    public static boolean isSameAccount(AccountItemBean a, AccountItemBean b) {
        if (a == null || b == null) {
            return false;
        }
        return a == b || (!TextUtils.isEmpty(a.getAccountId()) && a.getAccountId().equals(b.getAccountId()));
    }

    /** Sends the account's follow state to the server. */
    public static void updateFollowState(String accountId, boolean follow) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        if (follow) {
            FollowApi.follow(accountId);
        } else {
            FollowApi.unfollow(accountId);
        }
    }

    public static void syncFollowState(String accountId, boolean follow) {
        updateFollowState(accountId, follow);
    }

    /** Adds the account's page to the home navigation and marks the bean as in navi. */
    public static void addToNavi(AccountItemBean bean) {
        if (bean == null || bean.isInNavi()) {
            return;
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.ADD_NAVIGATION, 0, 0, new Object[]{
                bean.getName(),
                buildUrl("/account?account_id=" + bean.getAccountId()),
                bean.getIconUrl(),
                null
        });
        bean.setInNavi(true);
    }

    /** Records when the account was opened (kept across runs). */
    public static void recordAccountOpen(String accountId) {
        String id = processAccountId(accountId);
        Context context = AppContextHolder.getContext();
        if (TextUtils.isEmpty(id) || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_OPEN_TIMES, Context.MODE_PRIVATE);
        prefs.edit().putLong(id, System.currentTimeMillis()).apply();
    }

    public static void onAccountOpened(String accountId) {
        recordAccountOpen(accountId);
    }

    /** The account id as used for keys: trimmed, null when empty. */
    public static String processAccountId(String accountId) {
        if (accountId == null) {
            return null;
        }
        String id = accountId.trim();
        return id.isEmpty() ? null : id;
    }
}
