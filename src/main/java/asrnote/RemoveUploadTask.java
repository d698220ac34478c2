package asrnote;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import asr.importer.AsrUtils;

/**
 * Deletes one recording's upload record from the current account's ASR session once the upload
 * service connects (the Flutter "removeUploadTask" call).
 */
public final class RemoveUploadTask implements UploadServiceManager.ServiceReadyCallback {
    public final String recordId;

    public RemoveUploadTask(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public final void onServiceReady(final IFileUploadManager uploader) {
        String sid = AsrUtils.getAsrSessionKey();
        // Without an account token there is no session to delete from.
        if (TextUtils.isEmpty(sid)) return;
        try {
            uploader.deleteRecord(sid, this.recordId);
        } catch (Exception ignored) {}
    }
}
