package pictureedit;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.upload.Uploader;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.clouddrive.backup.UploadRecordListener;

/**
 * Follows one cloud-drive upload of the picture edit dialog: a failed upload shows the "save to cloud drive
 * failed" toast; the listener leaves the uploader once the record succeeded, failed or was cancelled.
 */
public class CloudUploadListener implements UploadRecordListener {

    @Override
    public void onCancel(FileUploadRecord record) {
        Uploader.getInstance().removeListener(this);
    }

    @Override
    public void onProgress(FileUploadRecord record, long uploadedBytes, long totalBytes) {
    }

    @Override
    public void onRetryError(FileUploadRecord record, int errorCode, String message) {
    }

    @Override
    public void onStart(FileUploadRecord record) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onSuccess(FileUploadRecord record) {
        Uploader.getInstance().removeListener(this);
    }

    @Override
    public void onUploadError(FileUploadRecord record, int status, String message) {
        Uploader.getInstance().removeListener(this);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pic_edit_save_to_cloud_drive_fail), 0);
    }
}
