/*
 * Turns a ManifestCallback cancel into a RemoteTaskReadyListener onReady call; a null listener is
 * skipped, and any Throwable from the call is caught and dropped without logging.
 */
package com.alrivik.feature.wama;

import com.alrivik.feature.wama.callback.ManifestCallback;

public final class TaskReadyCallbackAdapter implements ManifestCallback {
    public final RemoteTaskReadyListener callback;
    public TaskReadyCallbackAdapter(RemoteTaskReadyListener listener) {
        this.callback = listener;
    }

    @Override
    public final void onCancel() {
        if (this.callback != null) {
            try {
                this.callback.onReady();
            } catch (Throwable t){
                t.toString();
            }
        }
    }
}
