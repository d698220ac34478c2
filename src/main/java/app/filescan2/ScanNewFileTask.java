/*
 * Refreshes the stored record of a filter-accepted path. It loads the record by path, sets the
 * access time to now and clears the new flag. It then gives TaskRunner2, under argument 3, an
 * UpdateFileTask with an ItemNotifyCallback.
 */
package app.filescan2;

import app.filedb.FileQueries;
import app.filedb.FileRecord;
import app.filedb.UpdateFileTask;

import com.alrivik.files.scan.FileScanFilter;
import com.alrivik.files.scan.ItemNotifyCallback;
import com.alrivik.files.util.TaskRunner2;

public final class ScanNewFileTask implements Runnable {

    public final String path;

    public ScanNewFileTask(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        String path = this.path;
        if (FileScanFilter.acceptsPath(path)) {
            FileRecord fr = FileQueries.queryByPath(path);
            // A path with no stored record is skipped; this task only updates existing records and
            // never inserts one.
            if (fr != null) {
                fr.setAccessTime(System.currentTimeMillis());
                fr.setNewFlag(false);

                UpdateFileTask task = new UpdateFileTask(fr, new ItemNotifyCallback(fr));
                TaskRunner2.execute(3, task);
            }
        }
    }
}
