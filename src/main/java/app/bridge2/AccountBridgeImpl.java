/*
 * Implements the account bridge by passing each of its three calls to the shared
 * CameraAccountManager singleton, with no state or checks of its own.
 */
package app.bridge2;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.CameraAccountManager;

import account.AccountInfo;

public class AccountBridgeImpl implements AccountBridge {
    @Override
    public void fetchAccountInfo(ValueCallback<AccountInfo> valueCallback) {
        // The callback is handed on unchanged, so when and on which thread it fires is up to the
        // manager.
        CameraAccountManager.getInstance().requestAccountInfo(valueCallback);
    }

    @Override
    public CameraAccountManager.LoginState getLoginState() {
        return CameraAccountManager.getInstance().getLoginState();
    }

    @Override
    public AccountInfo getAccountInfo() {
        return CameraAccountManager.getInstance().getAccountInfo();
    }
}
