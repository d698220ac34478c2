/*
 * Mutable holder for a recorded File; null until setFile is called.
 */
package recorder;

import java.io.File;

public class RecordFile {
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
