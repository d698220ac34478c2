/*
 * Starts one topic detection when an RxJava observable is subscribed. The emitter is wrapped in a
 * DetectValueCallback, and a detect task for the bitmap and rotation is run through ThreadManager,
 * so the result arrives later on the emitter via onNext. Nothing here completes or fails the
 * emitter.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;

import com.alrivik.feature.study.crop.TopicDetector.DetectResult;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import util.optional.Optional;

public final class SingleTopicDetectTask implements ObservableOnSubscribe<Optional<DetectResult>> {
    public final int rotation;
    public final Bitmap bitmap;

    public SingleTopicDetectTask(int rotation, Bitmap bitmap) {
        this.rotation = rotation;
        this.bitmap = bitmap;
    }

    @Override
    public void subscribe(ObservableEmitter<Optional<DetectResult>> emitter) {
        DetectValueCallback callback = new DetectValueCallback(emitter);
        ThreadManager.execute(new SingleTopicDetectHandler.DetectTask(bitmap, rotation, callback));
    }
}
