/*
 * Bridges download task state callbacks to an RxJava emitter. On a terminal state it emits one
 * Optional and completes: the file on success, an empty Optional on failure. The zipped stream
 * downstream therefore receives an item either way. All other states are only logged.
 */
package doodle;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

import java.io.File;

import util.optional.Optional;

import io.reactivex.ObservableEmitter;

final class DownloadStateListener implements TaskStateListener {
    private final ObservableEmitter<Optional<File>> mOwner;
    private final String mUrl;

    DownloadStateListener(final ObservableEmitter<Optional<File>> owner, final String url) {
        mOwner = owner;
        mUrl = url;
    }

    @Override
    public final void onStateChange(
            final DownloadTask2 downloadTask,
            final int state,
            final long downloadedSize,
            final long totalSize) {
        ManualDoodleManager.log("download status " + state);
        // -3 表示下载成功，-1 表示下载失败
        if (state == -1 || state == -3) {
            // 下载成功
            if (state == -3) {
                // The saved file's path is read from the task's notification title. A success
                // whose file is missing on disk falls through and is reported as a failure.
                File file = new File(downloadTask.getNotificationTitle());
                if (file.exists()) {
                    ManualDoodleManager.log(" -- " + mOwner + " download success " + mUrl + " -- ");
                    mOwner.onNext(Optional.ofNullable(file));
                    mOwner.onComplete();
                    return;
                }
            }
            // 下载失败
            ManualDoodleManager.log("download error " + mUrl);
            mOwner.onNext(Optional.ofNullable(null));
            mOwner.onComplete();
        }
    }
}
