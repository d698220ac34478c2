/*
 * Account operations a registered bridge exposes: an asynchronous account fetch, and direct reads
 * of the account info and login state.
 */
package app.bridge2;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.CameraAccountManager;

import account.AccountInfo;

public interface AccountBridge extends CropContext {
    void fetchAccountInfo(ValueCallback<AccountInfo> valueCallback);

    AccountInfo getAccountInfo();

    CameraAccountManager.LoginState getLoginState();
}
