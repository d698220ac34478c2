/*
 * Callbacks a scan can report to: start, batches of records, an acceptance check on a batch, and
 * finish.
 */
package app.filescan2;

import app.filedb.FileRecord;

import java.util.List;

public interface ScanListener {

    void begin();

    void publish(List<FileRecord> fileList);

    boolean accept(boolean forceAccept, List<FileRecord> fileList);

    void end();

}
