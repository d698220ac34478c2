/*
 * Turns one filter-accepted path into a FileRecord and gives TaskRunner2, under argument 3, an
 * InsertFileTask with an EventItemCallback built from the path and the record.
 */
package app.filescan2;

import app.filedb.FileRecord;
import app.filedb.InsertFileTask;

import com.alrivik.files.scan.EventItemCallback;
import com.alrivik.files.scan.FileScanFilter;
import com.alrivik.files.util.TaskRunner2;

import java.io.File;

public final class ScanFileLiteTask implements Runnable {

    public final String path;

    public ScanFileLiteTask(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        String path = this.path;
        if (FileScanFilter.acceptsPath(path)) {
            // Passing false keeps the new flag off. A null result means the path is not a regular
            // file, so nothing is queued.
            FileRecord fr = ScanItemFactory.fromFile(new File(path), false);
            if (fr != null) {
                InsertFileTask task = new InsertFileTask(fr, new EventItemCallback(path, fr));
                TaskRunner2.execute(3, task);
            }
        }
    }
}
