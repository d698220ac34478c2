/*
 * Receiving end of RemotePreDownloadListener: a pre-download result that arrives over binder from
 * another process is handed to a local PreDownloadCallback, and a null callback drops it.
 */
package com.alrivik.feature.wama;

import android.os.RemoteException;

import com.alrivik.feature.wama.callback.PreDownloadCallback;

class MultiProcessPreDownloadListener extends RemotePreDownloadListener.Stub {
    final PreDownloadCallback callback;

    MultiProcessPreDownloadListener(MultiProcessWalleImpl walleImpl, PreDownloadCallback callback) {
        super();
        this.callback = callback;
    }

    /**
     * Reached from the Stub's onTransact for transaction 1 after the boolean and module name are
     * read back from the Parcel.
     */
    @Override
    public void onPreDownload(boolean result, String moduleName) throws RemoteException {
        if (this.callback != null) {
            this.callback.onComplete(result, moduleName);
        }
    }
}
