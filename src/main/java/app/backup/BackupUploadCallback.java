/*
 * Runs when the upload service is ready and acts on one upload record through the stored
 * packageName and recordId pair. CloudApkBackupManager queues it for session records whose package
 * matches no scanned app.
 */
package app.backup;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.uc.framework.fileupdown.upload.IFileUploadManager;

/**
 * @brief 上传服务连接后处理指定的上传记录
 */
public final class BackupUploadCallback implements UploadServiceManager.ServiceReadyCallback {

    public final String packageName;
    public final String recordId;

    public BackupUploadCallback(String packageName, String recordId) {
        this.packageName = packageName;
        this.recordId = recordId;
    }

    /**
     * Deletes the record and then sets the task name; any failure is logged and not rethrown.
     */
    @Override
    public final void onServiceReady(IFileUploadManager fileUploadManager) {
        String packageName = this.packageName;
        String recordId = this.recordId;
        try {
            // If deleteRecord throws, setTaskName is skipped because both calls share one try
            // block.
            fileUploadManager.deleteRecord(packageName, recordId);
            fileUploadManager.setTaskName(packageName, recordId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
