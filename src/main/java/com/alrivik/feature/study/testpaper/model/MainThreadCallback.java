/*
 * Wraps a ResultCallback so both outcomes reach the delegate through ThreadManager.post with queue
 * 2 rather than on the calling thread. onSuccess casts to TopicAdjustApi.Response before posting,
 * so another result type throws on the calling thread.
 */
package com.alrivik.feature.study.testpaper.model;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

class MainThreadCallback implements ResultCallback {
    final ResultCallback delegate;

    MainThreadCallback(ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(int errorCode, String message) {
        ThreadManager.post(2, () -> delegate.onError(errorCode, message));
    }

    @Override
    public void onSuccess(Object result) {
        TopicAdjustApi.Response response = (TopicAdjustApi.Response) result;
        ThreadManager.post(2, () -> {
            delegate.onSuccess(response);
        });
    }
}
