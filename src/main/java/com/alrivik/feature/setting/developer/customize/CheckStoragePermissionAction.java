package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import app.context2.AppContextHolder;
import devsetting.ActionCallback;

/**
 * "检查存储权限": checks (without asking) the storage permission of the file manager scene, as
 * FileManagerPermissionCheckAction does for all-files access.
 */
public final class CheckStoragePermissionAction implements ActionCallback {
    @Override
    public final void execute() {
        if (PermissionsUtil.hasStoragePermissionForScene(StorageScene.FILE_MANAGER))
            Toast.makeText(AppContextHolder.getAppContext(), "获得权限", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(AppContextHolder.getAppContext(), "没有权限", Toast.LENGTH_SHORT).show();
    }
}
