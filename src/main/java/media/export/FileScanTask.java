/*
 * When run, deletes each file in the list through FileUtils2.deleteFile. The list must hold only
 * File objects, or the loop's cast fails.
 */
package media.export;

import java.io.File;
import java.util.List;

import app.fileio2.FileUtils2;

public final class FileScanTask implements Runnable {
    public final List files;

    public FileScanTask(List list) {
        this.files = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        for (File file : (List<File>) this.files) {
            FileUtils2.deleteFile(file);
        }
    }
}
