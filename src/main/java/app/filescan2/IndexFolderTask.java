/*
 * Takes one path and hands two jobs to TaskRunner2: a DeleteFileByPathTask for that path under
 * argument 3, then, under argument 1, a lambda passing the CameraStateHolder singleton and the
 * path to batchFilePathsDispatcher.
 */
package app.filescan2;

import camerastate.CameraStateHolder;
import app.filedb.DeleteFileByPathTask;

import com.alrivik.files.util.TaskRunner2;

public final class IndexFolderTask implements Runnable {

    public final String path;

    public IndexFolderTask(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        String path = this.path;

        DeleteFileByPathTask deleteTask = new DeleteFileByPathTask(path, null);
        TaskRunner2.execute(3, deleteTask);

        CameraStateHolder holder = CameraStateHolder.getInstance();
        TaskRunner2.execute(1, () -> CameraStateHolder.batchFilePathsDispatcher(holder, path));
    }
}
