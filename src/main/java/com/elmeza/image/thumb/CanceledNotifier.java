/*
 * Delivers a cancel to a task's waiting callbacks: only when the task's state is 4 does each
 * callback get onCanceled with the task's current stage, after which the list is emptied.
 */
package com.elmeza.image.thumb;

public final class CanceledNotifier implements Runnable {
    public final ThumbnailTask task;

    public CanceledNotifier(ThumbnailTask thumbnailTask) {
        this.task = thumbnailTask;
    }

    @Override
    public final void run() {
        ThumbnailTask thumbnailTask = this.task;
        final boolean isCanceled = thumbnailTask.state == 4;
        if (isCanceled && thumbnailTask.callbacks != null) {
            for (ThumbnailTask.ThumbTaskCallback callback : thumbnailTask.callbacks) {
                callback.onCanceled(thumbnailTask.stage);
            }
            thumbnailTask.callbacks.clear();
        }
    }
}
