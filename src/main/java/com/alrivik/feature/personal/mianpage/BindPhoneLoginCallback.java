package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import account.AccountInfo;
import com.uc.sdk.ulog.ULog;

/**
 * Receives the account profile that QuarkAiAuthorizeHelper.checkBindPhone fetches when none is
 * cached yet, and writes its phone-bind state to the log.
 */
public final class BindPhoneLoginCallback implements ValueCallback<AccountInfo> {
    @Override
    public void onReceiveValue(AccountInfo accountInfo) {
        ULog.i("AiAuthorize", "check bind phone: " + (accountInfo != null && accountInfo.isBindPhone()));
    }
}
