/*
 * Wraps a RemoteComputeCallback as a ComputeListener. Each result passes straight through, a null
 * target is skipped, and anything the target throws is logged instead of reaching the caller.
 */
package com.alrivik.feature.wama;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.ComputeListener;

import java.util.Map;

public final class ComputeListenerGuard implements ComputeListener {
    public final RemoteComputeCallback listener;


    public ComputeListenerGuard(RemoteComputeCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String s, boolean arg, Map map) {
        if (listener != null) {
            // Catching Throwable rather than Exception keeps even errors raised by the callback
            // out of the code that delivers the result.
            try {
                listener.onResult(s, arg, map);
            } catch (Throwable throwable) {
                ULog.i("WalleServiceImpl", "ComputeListener failed " + throwable);
            }
        }
    }
}
