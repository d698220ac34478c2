/*
 * Names every image-upload thread "image_upload" so the threads can be identified in thread dumps.
 */
package com.alrivik.feature.study.shareexport;

import java.util.concurrent.ThreadFactory;

public final class ImageUploadThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "image_upload");
    }
}
