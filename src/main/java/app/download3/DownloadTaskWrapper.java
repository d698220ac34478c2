/*
 * Adapts a FileDownloadTask to DownloadTaskInfo by passing name and id calls through to the
 * wrapped task. getTask exposes the task itself to callers that need more than these two values.
 */
package app.download3;

import com.uc.quark.filedownloader.FileDownloadTask;

public class DownloadTaskWrapper implements DownloadTaskInfo {
    private final FileDownloadTask task;

    public DownloadTaskWrapper(FileDownloadTask task) {
        this.task = task;
    }

    @Override
    public String getName() {
        return this.task.getName();
    }

    public FileDownloadTask getTask() {
        return this.task;
    }

    @Override
    public long getId() {
        return this.task.getId();
    }
}
