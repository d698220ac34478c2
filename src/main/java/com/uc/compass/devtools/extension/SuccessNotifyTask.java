/*
 * Completion Runnable for HTTP cache removal: when run, it reports Boolean.TRUE to the callback
 * and does nothing if the callback is null.
 */
package com.uc.compass.devtools.extension;

import com.uc.compass.jsbridge.IDataCallback;

public final class SuccessNotifyTask implements Runnable {
    public final IDataCallback callback;

    public SuccessNotifyTask(IDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onSuccess(Boolean.TRUE);
        }

    }
}
