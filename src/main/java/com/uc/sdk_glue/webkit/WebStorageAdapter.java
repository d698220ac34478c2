/*
 * Implements the storage API as a singleton with no fields. Each call fetches the process-wide
 * QuotaManagerWrapper again and forwards to it. Results are delivered through the ValueCallback
 * passed in, not returned.
 */
package com.uc.sdk_glue.webkit;

import android.webkit.ValueCallback;

import com.uc.webkit.impl.QuotaManagerWrapper;
import com.uc.webview.internal.interfaces.IWebStorage;

public final class WebStorageAdapter implements IWebStorage {

    /**
     * One shared object serves all callers; with no fields there is no per-caller state to keep
     * apart.
     */
    public static final WebStorageAdapter instance = new WebStorageAdapter();

    @Override
    public void deleteAllData() {
        // Clears stored data for all origins at once through the wrapper.
        QuotaManagerWrapper.getInstance().clearQuota();
    }

    @Override
    public void deleteOrigin(String origin) {
        // The origin string is passed through exactly as given, with no normalization here.
        QuotaManagerWrapper.getInstance().deleteOrigin(origin);
    }

    @Override
    public void getOrigins(ValueCallback callback) {
        QuotaManagerWrapper.getInstance().getUsage(callback);
    }

    @Override
    public void getQuotaForOrigin(String origin, ValueCallback callback) {
        QuotaManagerWrapper.getInstance().getOriginUsage(origin, callback);
    }

    @Override
    public void getUsageForOrigin(String origin, ValueCallback callback) {
        QuotaManagerWrapper.getInstance().getQuotaForOrigin(origin, callback);
    }

    @Override
    public void setQuotaForOrigin(String origin, long quota) {
        QuotaManagerWrapper.getInstance().getClass();
    }

}
