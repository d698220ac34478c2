/*
 * Resolver that starts processing for one image when CallbackToFutureAdapter attaches a completer.
 * It passes the task, image data, index and completer to LicenseProcessTask.submitProcessTask.
 */
package com.alrivik.feature.study.main.license.edit;

public final class ProcessFutureResolver implements androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
{
    public final com.alrivik.feature.study.main.license.edit.LicenseProcessTask task;
    public final com.alrivik.feature.study.main.license.edit.LicenseImageInput.LicenseImageData imageData;
    public final int index;

    public ProcessFutureResolver(com.alrivik.feature.study.main.license.edit.LicenseProcessTask task, com.alrivik.feature.study.main.license.edit.LicenseImageInput.LicenseImageData imageData, int index) {
        this.task = task;
        this.imageData = imageData;
        this.index = index;
    }

    @Override
    public final Object attachCompleter(final androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        com.alrivik.feature.study.main.license.edit.LicenseProcessTask.submitProcessTask(task, imageData, index, completer);
        // The adapter uses this return value only as a debug label, so null leaves the future
        // unlabelled.
        return null;
    }
}
