/*
 * Does the same pass-through as ComputeListenerGuard: it forwards each result unchanged, does
 * nothing when the callback is null, and logs any Throwable the callback raises instead of
 * rethrowing it.
 */
package com.alrivik.feature.wama;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.ComputeListener;

import java.util.Map;

public final class ComputeListenerGuardAlt implements ComputeListener {
    public final RemoteComputeCallback listener;


    public ComputeListenerGuardAlt(RemoteComputeCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String s, boolean arg, Map map) {
        if (listener != null) {
            try {
                listener.onResult(s, arg, map);
            } catch (Throwable throwable) {
                // This uses the WalleServiceImpl tag, so failures from either guard appear
                // together in the log.
                ULog.i("WalleServiceImpl", "ComputeListener failed " + throwable);
            }
        }
    }
}
