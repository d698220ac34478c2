/*
 * Relays the remote ready signal to a local ManifestCallback, doing nothing when that callback is
 * null.
 */
package com.alrivik.feature.wama;

import android.os.RemoteException;

import com.alrivik.feature.wama.callback.ManifestCallback;

class ManifestCallbackAdapter extends RemoteTaskReadyListener.Stub{
    final ManifestCallback callback;

    ManifestCallbackAdapter(MultiProcessWalleImpl impl, ManifestCallback cb){
        callback = cb;
    }

    @Override
    public void onReady() throws RemoteException {
        if(callback != null)
            callback.onReady();
    }
}
