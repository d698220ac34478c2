/*
 * Receives compute outcomes over Binder and hands them to a local ComputeCallback: a result map
 * goes to onSuccess, while an error code and reason are packed into a QuarkDAIError for onFail.
 */
package com.alrivik.feature.wama;

import android.os.RemoteException;

import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import java.util.Map;

class ComputeCallbackAdapter extends RemoteQuarkDAICallback.Stub{
    /**
     * May be null, in which case both results and errors are dropped.
     */
    final ComputeCallback callback;

    ComputeCallbackAdapter(MultiProcessWalleImpl impl, ComputeCallback computeCallback){
        callback = computeCallback;
    }

    @Override
    public void onDAIResult(Map daiResult) throws RemoteException {
        if(callback != null)
            callback.onSuccess(daiResult);
    }

    @Override
    public void onError(int errorCode, String reason) throws RemoteException {
        if(callback != null)
            callback.onFail(new QuarkDAIError(errorCode, reason));
    }
}
