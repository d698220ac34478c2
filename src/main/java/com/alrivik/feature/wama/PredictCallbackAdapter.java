/*
 * Receives prediction outcomes over Binder and passes them to a local PredictCallback: a
 * WAMAResult goes to onResult unchanged, while an error code and message become a QuarkDAIError
 * for onFail.
 */
package com.alrivik.feature.wama;

import android.os.RemoteException;

import com.alrivik.feature.wama.callback.PredictCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.WAMAResult;

class PredictCallbackAdapter extends RemoteWamaCallback.Stub{
    /**
     * If null, both results and errors are dropped.
     */
    final PredictCallback callback;

    PredictCallbackAdapter(MultiProcessWalleImpl impl, PredictCallback predictCallback){
        callback = predictCallback;
    }

    @Override
    public void onResult(WAMAResult result) throws RemoteException {
        if(callback != null)
            callback.onResult(result);
    }

    @Override
    public void onError(int errorCode, String message) throws RemoteException {
        if (callback != null)
            callback.onFail(new QuarkDAIError(errorCode, message));
    }
}
