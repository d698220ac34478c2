/*
 * Handles one path by giving TaskRunner2 a DeleteFileByPathTask for it under argument 3. It then
 * sends a FILE_DELETED message through the shared EventDispatcher2, with both integer arguments 0
 * and the path as payload.
 */
package app.filescan2;

import event.EventDispatcher2;
import event.NotificationIds;
import app.filedb.DeleteFileByPathTask;

import com.alrivik.files.util.TaskRunner2;

public final class NotifyScanTask implements Runnable {

    public final String path;

    public NotifyScanTask(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        String path = this.path;

        DeleteFileByPathTask deleteTask = new DeleteFileByPathTask(path, null);
        TaskRunner2.execute(3, deleteTask);

        EventDispatcher2.getInstance().sendMessage(NotificationIds.FILE_DELETED, 0, 0, path);
    }
}
