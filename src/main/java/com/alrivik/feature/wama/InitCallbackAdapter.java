/*
 * Bridges an InitCallback2 success to a RemoteInitListener: onSuccess calls onInit on the held
 * listener when it is non-null and logs any Throwable instead of letting it escape, while onError
 * does nothing.
 */
package com.alrivik.feature.wama;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.InitCallback2;

public final class InitCallbackAdapter implements InitCallback2 {
    public final RemoteInitListener callback;

    public InitCallbackAdapter(RemoteInitListener listener) {
        this.callback = listener;
    }

    @Override
    public void onError() {

    }

    @Override
    public final void onSuccess() {
        if (this.callback != null) {
            try {
                this.callback.onInit();
            } catch (Throwable t) {
                ULog.i("WalleServiceImpl", "IRemoteInitListener callback failed " + t);
            }
        }
    }
}
