/*
 * Adapts the AccountManager2 interface onto CameraAccountManager. Every method fetches the
 * singleton through getInstance() on each call, forwards its arguments unchanged and returns
 * whatever the manager returns. The bridge holds no state, so any number of instances can exist,
 * and each call sees the manager's current state.
 */
package app.camera2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.account.CameraAccountManager;

import account.AccountInfo;
import app.hostapi.AccountManager2;

public class CameraAccountBridge implements AccountManager2 {
    /**
     * Still overridden to satisfy the interface even though it is marked deprecated; it gives
     * exactly the manager's answer.
     */
    @Deprecated
    @Override
    public boolean isLoggedIn() {
        return CameraAccountManager.getInstance().isLoggedIn();
    }

    @Override
    public String getAccountName() {
        return CameraAccountManager.getInstance().getAccountName();
    }

    @Override
    public void refreshUserInfo(@Nullable ValueCallback<AccountInfo> callback) {
        CameraAccountManager.getInstance().refreshUserInfo(callback);
    }

    @Override
    public void fetchServiceTicket(@NonNull ValueCallback<String> callback, boolean useCache) {
        CameraAccountManager.getInstance().fetchServiceTicket(callback, useCache);
    }

    @Override
    public AccountInfo getAccountInfo() {
        return CameraAccountManager.getInstance().getAccountInfo();
    }

    @Override
    public AccountInfo getVipInfo() {
        return CameraAccountManager.getInstance().getVipInfo();
    }

    @Override
    public String signRequest(String bodyData, String keySysError, String path) {
        return CameraAccountManager.getInstance().signRequest(bodyData, keySysError, path);
    }

    @Override
    public String getServiceTicket() {
        return CameraAccountManager.getInstance().getServiceTicket();
    }

    @Override
    public String getUid() {
        return CameraAccountManager.getInstance().getUid();
    }

    @Override
    public String getAccountId() {
        return CameraAccountManager.getInstance().getAccountId();
    }

    @Override
    public String buildAuthUrl(String url, String key, String postData, String path) {
        return CameraAccountManager.getInstance().buildAuthUrl(url, key, postData, path);
    }
}
