package com.alrivik.feature.setting.developer.customize;

import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import devsetting.ActionCallback;

/**
 * "检查并获取所有文件管理权限": the all-files access request of the file manager scene, built like
 * TestFileManagerPermission's storage request.
 */
public final class RequestAllFilesAccessAction implements ActionCallback {
    @Override
    public final void run() {
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(true);
        builder.setCancelable(true);
        builder.setDeniedText("FileManager__test");
        PermissionsUtil.requestManageAllFilePermission(new FileManagerTestCallback(), new PermissionDialogConfig(builder), ManageAllFileScene.FILE_MANAGER);
    }
}
