/*
 * Supplies the executor that runs image uploads.
 */
package com.alrivik.feature.study.shareexport;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

public final class ImageUploadExecutorFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // It keeps zero core threads and up to 100, and idle threads end after 60 seconds. With a
        // SynchronousQueue, each task goes straight to a thread, so a task submitted while all 100
        // are busy is rejected.
        return new ThreadPoolExecutor(0, 100, 60L, TimeUnit.SECONDS, new SynchronousQueue(), new ImageUploadThreadFactory());
    }
}
