/*
 * Callbacks for extracted byte progress, the listed output files and state changes.
 */
package app.archive;

import java.util.List;

public interface ExtractListener {
    void onProgressChanged(long fileSize, long extractedSize);
    void onFilesListed(List<String> fileList, int numExtracted);
    void onStateChanged(int state);
}
