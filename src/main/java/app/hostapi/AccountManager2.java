package app.hostapi;

import android.webkit.ValueCallback;

import account.AccountInfo;

/**
 * The host's account module: login state, account and VIP info, service tickets and request
 * signing.
 */
public interface AccountManager2 {
    @Deprecated
    boolean isLoggedIn();

    String getAccountName();

    void refreshUserInfo(ValueCallback<AccountInfo> callback);

    void fetchServiceTicket(ValueCallback<String> callback, boolean useCache);

    AccountInfo getAccountInfo();

    AccountInfo getVipInfo();

    String signRequest(String bodyData, String keySysError, String path);

    String getServiceTicket();

    String getUid();

    String getAccountId();

    String buildAuthUrl(String url, String key, String postData, String path);
}
