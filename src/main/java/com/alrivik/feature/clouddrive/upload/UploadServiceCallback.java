/*
 * Captures the arguments of a sync upload so it can be queued on UploadServiceManager until the
 * upload service binds. It then hands them unchanged, with the bound service, to
 * CloudDriveUploadHelper.doSyncUpload.
 */
package com.alrivik.feature.clouddrive.upload;

import com.uc.framework.fileupdown.upload.IFileUploadManager;

import java.util.List;

public final class UploadServiceCallback implements UploadServiceManager.ServiceReadyCallback {
    public final List files;
    public final String firstPath;
    public final String secondPath;
    public final boolean flag;
    public final int mode;

    public UploadServiceCallback(List list, String firstPath, String secondPath, boolean flag, int i) {
        this.files = list;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
        this.flag = flag;
        this.mode = i;
    }

    @Override // com.alrivik.feature.clouddrive.upload.UploadServiceManager.ServiceReadyCallback
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        CloudDriveUploadHelper.doSyncUpload(iFileUploadManager, this.files, this.firstPath, this.secondPath, this.flag, this.mode);
    }
}
