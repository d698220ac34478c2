/*
 * Bridges download task state changes into an Rx ObservableEmitter. State -3 emits an Optional of
 * the task's notification title, state -1 emits an empty Optional, and any other state emits
 * nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import util.optional.Optional;
import io.reactivex.ObservableEmitter;

public final class PlayerStateListener implements TaskStateListener {
    public final ObservableEmitter callback;

    public PlayerStateListener(ObservableEmitter emitter) {
        this.callback = emitter;
    }

    @Override
    public final void onStateChange(DownloadTask2 task, int state, long progress, long total) {
        ObservableEmitter callback = this.callback;
        // both states complete the stream; only -3 emits the task's value
        if (state == -3) {
            // ofNullable turns a null title into an empty Optional, since RxJava rejects null in
            // onNext.
            callback.onNext(Optional.ofNullable(task.getNotificationTitle()));
            callback.onComplete();
        } else if (state == -1) {
            callback.onNext(Optional.ofNullable(null));
            callback.onComplete();
        }
    }
}
