package com.alrivik.feature.clouddrive.upload;

import com.uc.framework.fileupdown.upload.IFileUploadManager;

import java.util.List;

/**
 * Runs the upload of the given files once the upload service is connected (the delayed path of
 * CloudDriveUploadHelper.asyncUpload on a first start); the same work the direct path's lambda
 * does.
 */
final class SyncUploadCallback implements UploadServiceManager.ServiceReadyCallback {
    final List<String> filePaths;
    final String targetDirFid;
    final String parentPath;
    final boolean needToast;
    final int uploadMode;

    SyncUploadCallback(List<String> filePaths, String targetDirFid, String parentPath, boolean needToast, int uploadMode) {
        this.filePaths = filePaths;
        this.targetDirFid = targetDirFid;
        this.parentPath = parentPath;
        this.needToast = needToast;
        this.uploadMode = uploadMode;
    }

    @Override
    public void onServiceReady(IFileUploadManager service) {
        CloudDriveUploadHelper.doSyncUpload(service, filePaths, targetDirFid, parentPath, needToast, uploadMode);
    }
}
