/*
 * Follows the same flow as ScanFileLiteTask, but the record is built with new-flag checking on,
 * and the insert carries an ItemNotifyAltCallback that holds only the record.
 */
package app.filescan2;

import app.filedb.FileRecord;
import app.filedb.InsertFileTask;

import com.alrivik.files.scan.FileScanFilter;
import com.alrivik.files.scan.ItemNotifyAltCallback;
import com.alrivik.files.util.TaskRunner2;

import java.io.File;

public final class ScanFileTask implements Runnable {

    public final String path;

    public ScanFileTask(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        String path = this.path;
        if (FileScanFilter.acceptsPath(path)) {
            // Passing true lets ScanItemFactory mark a recent doc or app from source quqrk as new;
            // a null result skips the insert.
            FileRecord fr = ScanItemFactory.fromFile(new File(path), true);
            if (fr != null) {
                InsertFileTask task = new InsertFileTask(fr, new ItemNotifyAltCallback(fr));
                TaskRunner2.execute(3, task);
            }
        }
    }
}
