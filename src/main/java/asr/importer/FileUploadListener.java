/*
 * Callback contract for per-file upload start and error, plus cancel and finish events.
 */
package asr.importer;

import java.io.File;

public interface FileUploadListener {
    void onFileStart(File file);

    void onCancel();

    void onFinish();

    void onFileError(File file);
}
