/*
 * Maps a download task's state callbacks onto the emitter that DownloadOnSubscribe hands over.
 * Only states -1 and -3 end the stream; every other state is ignored, and the byte counts are
 * never read. The saved file is found by treating the task's getNotificationTitle() value as a
 * path. When that path is missing, an empty Optional is emitted, so subscribers see failure as an
 * empty value rather than an error.
 */
package app.download2;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

import java.io.File;

import io.reactivex.ObservableEmitter;

import util.optional.Optional;

/** @see DownloadOnSubscribe */
public final class DownloadStateListener implements TaskStateListener {
    public final String         url;
    public final ObservableEmitter<Optional<File>> emitter;

    public DownloadStateListener(String url, ObservableEmitter<Optional<File>> emitter) {
        this.url = url;
        this.emitter = emitter;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long downloadBytes, long totalBytes) {
        // 只处理 -1 和 -3 两种状态, 只有 -3 且文件存在时视为成功
        if (state == -1 || state == -3) {
            String url = this.url;
            ObservableEmitter<Optional<File>> emitter = this.emitter;

            if (state == -3) {
                // Example: state -3 with a title naming a file that does not exist falls through
                // to the same empty result as state -1.
                File file = new File(task.getNotificationTitle());
                if (file.exists()) {
                    DownloadUtils.logDebug(" download success url=%s save=%s", url, file.getAbsolutePath());
                    emitter.onNext(Optional.ofNullable(file));
                    emitter.onComplete();
                    return;
                }
            }
            DownloadUtils.logDebug("download error " + url);

            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
        }
    }
}
