/*
 * Handles clicks on the download confirm dialog. On the yes button it starts a background space
 * check of the download directory for the given sizes. That check either shows the clean-phone
 * dialog or runs the stored task.
 */
package app.video;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.thread.ThreadManager;

import app.task.AppPaths;

public final class DownloadConfirmListener implements com.alrivik.ui.prodialog.DialogClickListener {
    public final long fileSize;
    public final long originalSize;
    public final Runnable task;

    @Override
    public final boolean onDialogClick(ProDialog4 prodialog, int which, Object obj) {
        long fileSize = this.fileSize;
        long originalSize = this.originalSize;
        Runnable task = this.task;
        // Other buttons do nothing here. Passing reallyCheck as true makes SpaceCheckTask post the
        // task through ThreadManager instead of running it on the worker thread.
        if (which == ProDialog4.BUTTON_YES) {
            String path = AppPaths.getDownloadDir();
            ThreadManager.execute(new SpaceCheckTask(path, fileSize, originalSize, true, task));
        }

        return false;
    }

    public DownloadConfirmListener(long fileSize, long originalSize, Runnable task) {
        this.fileSize = fileSize;
        this.originalSize = originalSize;
        this.task = task;
    }
}
