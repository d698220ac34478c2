/*
 * Async step for a future chain that ignores the previous stage's value and starts processing of
 * one license image. apply wraps a ProcessFutureResolver in CallbackToFutureAdapter. The returned
 * future therefore completes when the process task sets the completer that the resolver hands on.
 */
package com.alrivik.feature.study.main.license.edit;

public final class ImageProcessFutureMapper implements com.google.common.util.concurrent.AsyncFunction
{
    public final com.alrivik.feature.study.main.license.edit.LicenseProcessTask task;
    public final com.alrivik.feature.study.main.license.edit.LicenseImageInput.LicenseImageData imageData;
    public final int index;

    public ImageProcessFutureMapper(com.alrivik.feature.study.main.license.edit.LicenseProcessTask task, com.alrivik.feature.study.main.license.edit.LicenseImageInput.LicenseImageData imageData, int index) {
        this.task = task;
        this.imageData = imageData;
        this.index = index;
    }

    @Override
    public final com.google.common.util.concurrent.ListenableFuture apply(final Object obj) {
        return androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(new ProcessFutureResolver(task, this.imageData, this.index));
    }
}
