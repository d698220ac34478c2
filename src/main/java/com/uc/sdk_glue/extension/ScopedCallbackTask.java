/*
 * Runnable that, when run, asks the core bridge, reached through the global WebView provider cast
 * to WebViewChromiumFactoryProvider, to requestWithKey for its key, handing over the callback
 * wrapped in a new ValueCallbackWrapper.
 */
package com.uc.sdk_glue.extension;

import android.webkit.ValueCallback;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public final class ScopedCallbackTask implements Runnable {

    public final BackupSwitches owner;
    public final String key;
    public final ValueCallback callback;

    public ScopedCallbackTask(final BackupSwitches ownerObj, final String keyValue, final ValueCallback callbackValue) {
        owner = ownerObj;
        key = keyValue;
        callback = callbackValue;
    }

    @Override
    public final void run() {
        ((WebViewChromiumFactoryProvider) WebViewProviderHolder.getProvider()).getCoreBridge().requestWithKey(key, new ValueCallbackWrapper(callback));
    }
}
