/*
 * Runnable that passes its stored ValueCallback to a() on the result of e() from the current
 * provider, cast to WebViewChromiumFactoryProvider.
 */
package com.uc.sdk_glue.extension;

import android.webkit.ValueCallback;

import com.uc.aosp.android.webkit.WebViewProviderHolder;
import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public final class SetValueCallbackTask implements Runnable{
    public final ValueCallback callback;
    public SetValueCallbackTask(ValueCallback i) {
        callback = i;
    }
    @Override
    public final void run() {
        ((WebViewChromiumFactoryProvider)WebViewProviderHolder.getProvider()).e().a(this.callback);
    }
}
