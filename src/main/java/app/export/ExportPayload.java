/*
 * Holds whether an export succeeded, plus a mutable file list that starts out null.
 */
package app.export;

import java.io.File;
import java.util.List;

public class ExportPayload {
    public final boolean exported;
    public List<File> files;

    public ExportPayload(boolean success, String message) {
        this.exported = success;
    }
}
