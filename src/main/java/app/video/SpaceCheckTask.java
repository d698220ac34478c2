/*
 * Checks the free space at a path against the extra bytes a download needs. It then either shows
 * the clean-phone dialog with the figures or runs the follow-up task.
 */
package app.video;

import com.ucweb.common.util.thread.ThreadManager;

import app.file2.FileUtils3;

public final class SpaceCheckTask implements Runnable {
    public final String path;
    public final long fileSize;
    public final long originalSize;
    public final boolean reallyCheck;
    public final Runnable task;

    @Override
    public final void run() {
        final long fileSize = this.fileSize;
        final long originalSize = this.originalSize;
        final boolean reallyCheck = this.reallyCheck;
        final Runnable task = this.task;
        final long availableSpace = FileUtils3.getAvailableSize(this.path);
        // Needed space is the new size minus what is already stored: a 500 MB file with 200 MB
        // already present needs 300 MB.
        final long requiredSpace = fileSize - originalSize;
        // The dialog appears only when extra space is needed, the reported free size is above -1,
        // and that free size falls short. For example, 300 MB needed with 100 MB free shows it,
        // and with 400 MB free the task runs.
        if (requiredSpace > 0L && availableSpace > -1L && requiredSpace > availableSpace) {
            // Total space is read here on the checking thread and passed to the dialog along with
            // the other sizes.
            final long totalSpace = FileUtils3.getTotalSize(this.path);
            ThreadManager.post(2, new Runnable() {
                @Override
                public final void run() {
                    VideoUtil.showCleanPhoneDialog(requiredSpace, availableSpace, fileSize, originalSize, totalSpace, reallyCheck, task);
                }
            });
        } else if (reallyCheck) {
            ThreadManager.post(2, task);
        } else {
            task.run();
        }

    }

    public SpaceCheckTask(String path, long fileSize, long originalSize, boolean reallyCheck, Runnable task) {
        this.path = path;
        this.fileSize = fileSize;
        this.originalSize = originalSize;
        this.reallyCheck = reallyCheck;
        this.task = task;
    }
}
