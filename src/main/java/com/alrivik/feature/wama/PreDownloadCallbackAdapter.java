/*
 * Forwards a local PreDownloadCallback completion to a RemotePreDownloadListener, which may be a
 * binder proxy to another process. A null listener is skipped, and any Throwable from the call,
 * such as a RemoteException from a dead peer, is logged and swallowed.
 */
package com.alrivik.feature.wama;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.PreDownloadCallback;

public final class PreDownloadCallbackAdapter implements PreDownloadCallback {

    public final RemotePreDownloadListener callback;

    public PreDownloadCallbackAdapter(RemotePreDownloadListener listener) {
        this.callback = listener;
    }

    @Override
    public final void onComplete(boolean result, String str) {
        if (this.callback != null) {
            try {
                this.callback.onPreDownload(result, str);
            } catch (Throwable th) {
                ULog.i("WalleServiceImpl", "preDownloadTaskWithCallback callback failed " + th);
            }
        }
    }
}
