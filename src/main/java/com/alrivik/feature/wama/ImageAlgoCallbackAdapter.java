/*
 * Receives image-algorithm results over Binder and passes them to a local ImageAlgoCallback; on
 * error it first asks the restarter held for the MultiProcessWalleImpl to restart the algorithm
 * with the stored extras, and reports the error only when tryRestart returns false.
 */
package com.alrivik.feature.wama;

import android.os.RemoteException;

import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.Map;

class ImageAlgoCallbackAdapter extends RemoteImageAlgoCallback.Stub{
    final ImageAlgoCallback callback;
    /**
     * Passed to tryRestart together with the algorithm name and the callback.
     */
    final Map extras;
    final MultiProcessWalleImpl impl;

    ImageAlgoCallbackAdapter(MultiProcessWalleImpl impl, boolean isMultiProcessTask,ImageAlgoCallback algoCallback, Map extras){
        this.impl = impl;
        callback = algoCallback;
        this.extras = extras;
    }

    @Override
    public void onImageAlgoResult(String algo, Map args, Map result) throws RemoteException {
        if(callback != null)
            callback.onData(algo,args,result);
    }

    @Override
    public void onError(String algo, int errorCode, String reason) throws RemoteException {
        MultiWalleRestarter restarter = MultiProcessWalleImpl.getStateHolder(impl);
        if (!restarter.tryRestart(algo, extras, callback)) {
            if (callback != null)
                callback.onError(algo, errorCode, reason);
        }
    }
}
