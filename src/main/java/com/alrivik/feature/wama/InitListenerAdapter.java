/*
 * Relays init progress received over Binder to a DAIStateListener, with onComplete mapped to the
 * listener's onStart.
 */
package com.alrivik.feature.wama;

import com.alrivik.feature.wama.callback.DAIStateListener;

class InitListenerAdapter extends RemoteWalleInitListener.Stub{
    /**
     * Must not be null, since every method calls it without a check.
     */
    final DAIStateListener callback;

    InitListenerAdapter(MultiProcessWalleImpl impl, DAIStateListener listener){
        callback = listener;
    }

    @Override
    public void onComplete() {
        callback.onStart();
    }

    @Override
    public void onError(String reason) {
        callback.onError(reason);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }
}
