/*
 * Requests the manage-all-files permission for the file manager scene and sends the Boolean result
 * to OfficeProxy.onManageFilePermissionResult together with the proxy given at construction.
 */
package com.alrivik.office;

import android.webkit.ValueCallback;

import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

public final class ManageFilePermissionRunnable implements Runnable {
  public final OfficeProxy proxy;

  public ManageFilePermissionRunnable(OfficeProxy proxy) {
    this.proxy = proxy;
  }

  @Override
  public final void run() {
    Boolean bool = OfficeProxy.DEBUG;
    OfficeProxy officeProxy = this.proxy;
    ValueCallback<Boolean> valueCallback = result -> OfficeProxy.onManageFilePermissionResult(officeProxy, result);
    PermissionDialogConfig.PermissionDialogConfigBuilder permissionDialogConfigBuilder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
    // The dialog offers no jump to settings, can be cancelled, and uses the
    // Permission_ExternalFile text key when access is denied.
    permissionDialogConfigBuilder.setNeedSettings(false);
    permissionDialogConfigBuilder.setCancelable(true);
    permissionDialogConfigBuilder.setDeniedText("Permission_ExternalFile");
    PermissionsUtil.requestManageAllFilePermission(valueCallback, new PermissionDialogConfig(
            permissionDialogConfigBuilder), ManageAllFileScene.FILE_MANAGER);
  }
}
