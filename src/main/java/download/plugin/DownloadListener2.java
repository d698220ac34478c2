/*
 * Receives the start, error and progress of individual download records, and a final batch of
 * records.
 */
package download.plugin;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.List;

public interface DownloadListener2 {
    void onStart(FileDownloadRecord fileDownloadRecord) throws Exception;

    void onError(FileDownloadRecord fileDownloadRecord, int resultCode, String message) throws Exception;

    void onProgress(FileDownloadRecord fileDownloadRecord, long currentLength) throws Exception;

    /**
     * Unlike the other three callbacks, this one declares no checked exception and receives a list
     * plus cookies.
     */
    void onFinish(List<FileDownloadRecord> fileDownloadRecords, String cookies);

}
