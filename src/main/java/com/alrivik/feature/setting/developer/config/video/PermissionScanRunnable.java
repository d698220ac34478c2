/*
 * First step in installing an Apollo library from a QR code. It asks for all-files access through
 * a dismissable dialog that does not offer settings. The answer goes, with the stored listener, to
 * ScanCodeFragment.startScan, which opens the camera only when access was granted.
 */
package com.alrivik.feature.setting.developer.config.video;

import android.webkit.ValueCallback;

import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

public final class PermissionScanRunnable implements Runnable {
    public final ScanCodeFragment.ScanCodeListener listener;

    public PermissionScanRunnable(ScanCodeFragment.ScanCodeListener scanCodeListener) {
        this.listener = scanCodeListener;
    }

    @Override
    public final void run() {
        ScanCodeFragment.ScanCodeListener scanCodeListener = this.listener;
        // A denied request still reaches startScan, which then does nothing.
        ValueCallback<Boolean> callback = granted -> ScanCodeFragment.startScan(scanCodeListener, granted);
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(false);
        builder.setCancelable(true);
        builder.setDeniedText("Video_Debug");
        PermissionsUtil.requestManageAllFilePermission(callback, new PermissionDialogConfig(builder), ManageAllFileScene.FILE_MANAGER);
    }
}
