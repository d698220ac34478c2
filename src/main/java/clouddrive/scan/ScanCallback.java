package clouddrive.scan;

import app.folderscan.model.FolderScanError;
import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.List;

/**
 * Told how a folder scan goes: it started, a batch of the folder's file records came in (index =
 * which download-list URL they came from), and it finished, with the error when it failed.
 * The scan task calls the onTask.../onChildRecordsAdded names; a folder downloader implements the
 * same events as onStartScan/onScanUpdate/onFinishScan, to which those names hand over.
 */
public interface ScanCallback {

    default void onTaskStart(String sessionId) {
        onStartScan(sessionId);
    }

    default void onChildRecordsAdded(String sessionId, List<FileDownloadRecord> childRecords, int index) {
        onScanUpdate(sessionId, childRecords, index);
    }

    default void onTaskFinished(String sessionId, boolean success, FolderScanError scanErr) {
        onFinishScan(sessionId, success, scanErr);
    }

    default void onStartScan(String sessionID) {
    }

    default void onScanUpdate(String sessionID, List<? extends FileDownloadRecord> scannedFiles, int scanPage) {
    }

    default void onFinishScan(String sessionID, boolean success, FolderScanError errorInfo) {
    }
}
