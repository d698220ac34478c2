// Stand-in for the maker's file downloader (not taken from any registry): the keep-alive anchor of the download
// process and a status lookup by task id and path. No keep-alive is held by this stand-in.
package com.uc.quark.filedownloader;

public class AnchorDelayRunnable {
    private static final AnchorDelayRunnable INSTANCE = new AnchorDelayRunnable();
    private volatile boolean keepAlive = true;

    public static AnchorDelayRunnable getInstance() {
        return INSTANCE;
    }

    /** The status byte of the task, or 0 when it is unknown or its path differs. */
    public int getStatus(int id, String path) {
        FileDownloadTask.TaskHandle handle = FileDownloadTaskList.getInstance().get(id);
        if (handle == null) {
            return 0;
        }
        FileDownloadTask task = handle.getTask();
        if (path != null && !path.equals(task.getPath())) {
            return 0;
        }
        return task.getStatus();
    }

    public void releaseKeepAlive(boolean release) {
        keepAlive = !release;
    }
}
