/*
 * Scans one directory synchronously: a NewFolderScanTask runs on the current thread only when the
 * filter built for the source type of FileUtil2.getLowerPath of the directory accepts it.
 */
package app.filescan2;

import com.alrivik.files.scan.FileScanFilter;
import com.alrivik.files.scan.NewFolderScanTask;

import file.detect.FileUtil2;
import file.detect.SourceTypes;

import java.io.File;

public final class ScanFolderTask implements Runnable {

    public final String path;

    public ScanFolderTask(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        String path = this.path;

        if (FileScanFilter.createFilter(SourceTypes.getSourceType(FileUtil2.getLowerPath(new File(path)))).acceptsDirectory(new File(path))) {
            NewFolderScanTask task = new NewFolderScanTask(path);
            // Because run() is called directly instead of being submitted, this task returns only
            // after the folder scan has finished.
            task.run();
        }
    }
}
