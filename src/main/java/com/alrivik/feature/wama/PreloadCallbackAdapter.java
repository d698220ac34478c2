/*
 * Relays per-task preload outcomes received over Binder to a local MNNCVPreloadCallback, mapping
 * onPreloadComplete to onPreloadSuccess and onPreloadError to onPreloadFailed with the same task
 * name.
 */
package com.alrivik.feature.wama;

import android.os.RemoteException;

import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

class PreloadCallbackAdapter extends RemotePreloadMNNCallback.Stub{
    /**
     * A null callback makes both methods do nothing.
     */
    final MNNCVPreloadCallback callback;

    PreloadCallbackAdapter(MultiProcessWalleImpl impl, MNNCVPreloadCallback preloadCallback){
        callback = preloadCallback;
    }

    @Override
    public void onPreloadError(String task) throws RemoteException {
        if(callback != null)
            callback.onPreloadFailed(task);
    }

    @Override
    public void onPreloadComplete(String task) throws RemoteException {
        if(callback != null)
            callback.onPreloadSuccess(task);
    }
}
