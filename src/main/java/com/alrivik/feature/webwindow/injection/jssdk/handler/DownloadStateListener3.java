/*
 * Feeds a download task's state changes into an RxJava emitter. State -3 emits the task's
 * notification title wrapped in an Optional, and state -1 emits an empty Optional. Each of these
 * two then completes the stream, and every other state, progress included, is ignored.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

import util.optional.Optional;

import io.reactivex.ObservableEmitter;

public final class DownloadStateListener3 implements TaskStateListener {
    
    public final ObservableEmitter emitter;
    
    public DownloadStateListener3(ObservableEmitter emitter) {
        this.emitter = emitter;
    }
    
    @Override
    public final void onStateChange(DownloadTask2 task, int state, long current, long total) {
        if (state == -3) {
            emitter.onNext(Optional.ofNullable(task.getNotificationTitle()));
            emitter.onComplete();
        } else if (state == -1) {
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
        }
    }
}
