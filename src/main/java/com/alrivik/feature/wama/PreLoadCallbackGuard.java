/*
 * Adapts an MNNCVPreloadCallback to a RemotePreloadMNNCallback: success becomes onPreloadComplete,
 * a timeout is reported as onPreloadError, and the start notice is dropped. A null delegate is
 * skipped, and any Throwable it raises is logged.
 */
package com.alrivik.feature.wama;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

class PreLoadCallbackGuard implements MNNCVPreloadCallback {
    final RemotePreloadMNNCallback delegate;

    PreLoadCallbackGuard(WalleServiceImpl walleServiceImpl, RemotePreloadMNNCallback callback) {
        delegate = callback;
    }

    @Override
    public void onPreloadTimeout(String s) {
        try {
            if (delegate != null) {
                delegate.onPreloadError(s);
            }
        } catch (Throwable throwable) {
            ULog.i("WalleServiceImpl", "onPreLoadTimeout callback failed " + throwable);
        }
    }

    /**
     * The remote callback receives no start notice; only the outcome is forwarded.
     */
    @Override
    public void onPreloadStart(String s) {

    }

    @Override
    public void onPreloadSuccess(String s) {
        try {
            if (delegate != null) {
                delegate.onPreloadComplete(s);
            }
        } catch (Throwable throwable) {
            ULog.i("WalleServiceImpl", "onPreLoadSuccess callback failed " + throwable);
        }
    }
}
