/*
 * Forwards a compute outcome produced in this process to a RemoteQuarkDAICallback, turning
 * onSuccess into onDAIResult and onFail into onError with the error's code and message.
 */
package com.alrivik.feature.wama;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import java.util.Map;

class ComputeCallbackWrapper implements ComputeCallback{
    final RemoteQuarkDAICallback callback;

    ComputeCallbackWrapper(WalleServiceImpl walleService, RemoteQuarkDAICallback callback){
        this.callback = callback;
    }

    @Override
    public void onFail(QuarkDAIError error) {
        // Any Throwable from the outgoing call, such as a RemoteException, is logged and
        // swallowed, so it never reaches the code that reported the outcome.
        try{
            if(callback != null)
                callback.onError(error.errorCode, error.getMessage());
        }catch (Throwable t){
            ULog.i("WalleServiceImpl", "runCompute onError fail " + t);
        }
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        try{
            if(callback != null)
                callback.onDAIResult(result);
        }catch (Throwable t){
            ULog.i("WalleServiceImpl", "runCompute onSuccess fail " + t);
        }
    }
}
