/*
 * Result handler for the CloudSyncCheckTask started by requestStoragePermission. When the device
 * limit is reached it shows the limit tip on the page; otherwise it asks for storage permission in
 * the cloud drive scene and leaves the outcome to SyncSwitchCallback, which opens all backups once
 * permission is granted.
 */
package cloudsync;

import com.alrivik.feature.newcloudsync.cloudassets.ResultCallback;
import com.alrivik.feature.newcloudsync.cloudassets.CloudSyncView;
import com.ucweb.common.util.thread.ThreadManager;

public final class StoragePermissionCallback implements ResultCallback {
    public final CloudSyncView view;

    public StoragePermissionCallback(CloudSyncView cloudSyncView) {
        this.view = cloudSyncView;
    }

    @Override
    public final void onResult(boolean deviceLimitReached) {
        CloudSyncView cloudSyncView = this.view;
        if (deviceLimitReached) {
            // With a null view the limit case does nothing at all, and it still returns before any
            // permission request is made.
            if (cloudSyncView != null) {
                ThreadManager.post(2, new DeviceLimitTipRunnable(cloudSyncView));
            }
            return;
        }
        String permissionTitle = com.alrivik.ui.resource.ResourceUtil.getString(com.bririlin.browser.R.string.backup_request_storage_permission_title);
        String permissionContent = com.alrivik.ui.resource.ResourceUtil.getString(com.bririlin.browser.R.string.backup_request_storage_permission_content);
        com.ucweb.common.util.permission.scene.StorageScene storageScene = com.ucweb.common.util.permission.scene.StorageScene.CLOUD_DRIVE;
        // The view, possibly null, is handed on so the granted or denied outcome can reach the
        // page when one exists.
        cloudsync.SyncSwitchCallback syncSwitchCallback = new cloudsync.SyncSwitchCallback(cloudSyncView);
        com.alrivik.services.permission.PermissionDialogConfig.Builder permissionRequestBuilder = new com.alrivik.services.permission.PermissionDialogConfig.Builder();
        // The dialog is cancelable and skips the settings step; its message and positive button
        // text use the two strings read above, and the denied text is a fixed key.
        permissionRequestBuilder.setNeedSettings(false);
        permissionRequestBuilder.setCancelable(true);
        permissionRequestBuilder.setMessage(permissionTitle);
        permissionRequestBuilder.setPositiveText(permissionContent);
        permissionRequestBuilder.setDeniedText("CloudDrive_OpenAllBackUp");
        com.alrivik.services.permission.PermissionsUtil.checkAndRequestStoragePermission(syncSwitchCallback, new com.alrivik.services.permission.PermissionDialogConfig(permissionRequestBuilder), storageScene);
    }
}
