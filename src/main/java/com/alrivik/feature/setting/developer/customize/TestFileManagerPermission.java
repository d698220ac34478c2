/*
 * Developer action that runs the storage permission check for the file manager scene. The dialog
 * config is cancelable, sets needSettings and uses FileManager__test as the denied text.
 * FileManagerTestCallback receives the result.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import devsetting.ActionCallback;

public final class TestFileManagerPermission implements ActionCallback {
    @Override
    public final void run() {
        FileManagerTestCallback fileManagerTestCallback = new FileManagerTestCallback();
        PermissionDialogConfig.PermissionDialogConfigBuilder permissionDialogConfigBuilder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        permissionDialogConfigBuilder.setNeedSettings(true);
        permissionDialogConfigBuilder.setCancelable(true);
        permissionDialogConfigBuilder.setDeniedText("FileManager__test");
        PermissionsUtil.checkAndRequestStoragePermission(fileManagerTestCallback, new PermissionDialogConfig(permissionDialogConfigBuilder), StorageScene.FILE_MANAGER);
    }
}
