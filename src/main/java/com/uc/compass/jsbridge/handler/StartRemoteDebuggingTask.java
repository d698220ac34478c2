/*
 * Runnable that starts a remote debugging session for a target through CoreDevtools, flagging
 * whether the target is a page, and reports whether it connected.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.devtools.extension.CoreDevtools;
import com.uc.compass.jsbridge.IDataCallback;

public final class StartRemoteDebuggingTask implements Runnable {
    public final String target;
    public final boolean isPageTarget;
    public final IDataCallback callback;

    public StartRemoteDebuggingTask(String target, boolean isPageTarget, IDataCallback dataCallback) {
        this.target = target;
        this.isPageTarget = isPageTarget;
        this.callback = dataCallback;
    }

    @Override
    public final void run() {
        boolean connected = CoreDevtools.startRemoteDebugging(this.target, this.isPageTarget);
        IDataCallback dataCallback = this.callback;
        // The call runs even with a null callback, and its result is then discarded. A false
        // result maps to onFail("connect failed").
        if (dataCallback != null) {
            if (connected) {
                dataCallback.onSuccess(null);
            } else {
                dataCallback.onFail("connect failed");
            }
        }
    }
}
