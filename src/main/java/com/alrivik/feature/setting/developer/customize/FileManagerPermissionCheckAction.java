/*
 * Developer action that checks whether all-files access is granted for the file-manager scene and
 * shows a short toast saying granted or not granted.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import app.context2.AppContextHolder;
import devsetting.ActionCallback;

public final class FileManagerPermissionCheckAction implements ActionCallback {
  @Override
  public final void execute() {
    // This only reads the permission state; it never requests the permission.
    if (PermissionsUtil.hasManageAllFileAccess(ManageAllFileScene.FILE_MANAGER))
      Toast.makeText(AppContextHolder.getAppContext(), "获得权限", Toast.LENGTH_SHORT).show();
    else
      Toast.makeText(AppContextHolder.getAppContext(), "没有权限", Toast.LENGTH_SHORT).show();
  }
}
