/*
 * A ValueCallback for AccountInfo that discards each value it receives, for calls that need a
 * callback but no result.
 */
package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import account.AccountInfo;

public final class PersonalValueCallback implements ValueCallback<AccountInfo> {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(AccountInfo accountInfo) {
        // The result is ignored.
    }
}
