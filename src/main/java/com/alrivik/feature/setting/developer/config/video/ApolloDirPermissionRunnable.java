/*
 * Requests all-files access for a storage path and hands the answer to an ApolloDirCallback, which
 * does the copy only if access was granted. The dialog cannot send the user to settings and can be
 * dismissed.
 */
package com.alrivik.feature.setting.developer.config.video;

import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

public final class ApolloDirPermissionRunnable implements Runnable {
    /**
     * Root folder that must contain the apollo1 directory.
     */
    public final String path;

    public ApolloDirPermissionRunnable(String str) {
        this.path = str;
    }

    @Override
    public final void run() {
        ApolloDirCallback callback = new ApolloDirCallback(this.path);
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(false);
        builder.setCancelable(true);
        builder.setDeniedText("Video_Debug");
        PermissionsUtil.requestManageAllFilePermission(callback, new PermissionDialogConfig(builder), ManageAllFileScene.FILE_MANAGER);
    }
}
