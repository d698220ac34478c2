/*
 * Measures free space under the download root on whichever thread runs this task. It then posts
 * M3U8Util.showCleanDialog through ThreadManager with that figure and the stored task id, index
 * and listener.
 */
package app.fileshare;

import com.alrivik.config.PathConfig;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.ucweb.common.util.thread.ThreadManager;

import app.file2.FileUtils3;

public final class M3u8DownloadTask implements Runnable {
    public final long taskId;
    public final int index;
    public final M3U8Util.ValueCallback2 listener;

    public M3u8DownloadTask(long taskId, int index, M3U8Util.ValueCallback2 listener) {
        this.taskId = taskId;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final void run() {
        long taskId = this.taskId;
        int index = this.index;
        M3U8Util.ValueCallback2 listener = this.listener;
        String downloadRootPath = PathConfig.getDownloadRootPath();
        // Computed before posting, so the posted lambda only shows the dialog and does no disk
        // query.
        final long availableSpace = FileUtils3.getAvailableSpace(downloadRootPath);
        ThreadManager.post(2,
                () -> M3U8Util.showCleanDialog(availableSpace, taskId, index, downloadRootPath, listener));
    }
}
