/*
 * Runs once the upload service is connected. It marks each record on the session's first records
 * page as failed with state code -10004 and saves each one back. It then asks for a throttled
 * status event and deletes the local copies of those records whose protocol metadata is MTP or
 * MSC.
 */
package app.files.query;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.alrivik.usbextend.model.DeviceProtocol;

import java.io.File;
import java.util.List;

import app.file2.FileUtils3;

public final class FailPendingRecordsTask implements UploadServiceManager.ServiceReadyCallback {
    public final UsbUploadSession session;

    public FailPendingRecordsTask(UsbUploadSession session) {
        this.session = session;
    }

    @Override // com.alrivik.feature.clouddrive.upload.UploadServiceManager.ServiceReadyCallback
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        try {
            // Only page 0 is read, so records beyond the first page keep their state.
            List<FileUploadRecord> recordsPage = iFileUploadManager.getRecordsPage(UsbSessionUtil.getSessionId(), 0);
            for (FileUploadRecord fileUploadRecord : recordsPage) {
                fileUploadRecord.setState(FileUploadRecord.State.Fail);
                fileUploadRecord.setUploadStateCode(-10004);
                iFileUploadManager.saveRecord(UsbSessionUtil.getSessionId(), fileUploadRecord);
            }
            UsbCloudUploadManager usbCloudUploadManager = UsbCloudUploadManager.InstanceHolder.instance;
            UploadServiceManager.getInstance().runWhenConnected(uploadManager -> UsbCloudUploadManager.notifyStatusThrottled(usbCloudUploadManager, uploadManager));
            // Files are deleted only after every record has been saved. Any exception stops the
            // rest of the work and is swallowed.
            for (FileUploadRecord pendingRecord : recordsPage) {
                String metaInfoItem = pendingRecord.getMetaInfoItem("ext_device_protocol");
                if (DeviceProtocol.MTP.name().equals(metaInfoItem) || DeviceProtocol.MSC.name().equals(metaInfoItem)) {
                    FileUtils3.delete(new File(pendingRecord.getFilePath()));
                }
            }
        } catch (Exception unused) {
        }
    }
}
