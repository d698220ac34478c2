/*
 * Turns a Boolean camera permission result into actions. For true it runs onGranted if one is set.
 * For false it runs onDenied if one is set, then shows the default denied-permission dialog in the
 * current context, passing the camera permission list and a scene key.
 */
package app.media2;

import android.webkit.ValueCallback;

import app.context2.AppContextHolder;

import com.bririlin.publish.business.base.PublishServiceManager;
import com.alrivik.services.permission.PermissionsUtil;

/**
 * 启动相机时候权限检查结果的回调
 */
public final class CameraPermissionCallback implements ValueCallback {

    /**
     * 需要在权限检查成功后执行的操作
     */
    public final Runnable onGranted;
    /**
     * 需要在权限检查失败后执行的操作
     */
    public final Runnable onDenied;

    public CameraPermissionCallback(Runnable onGranted, Runnable onDenied) {
        this.onGranted = onGranted;
        this.onDenied = onDenied;
    }

    @Override
    public final void onReceiveValue(Object value) {
        if (((Boolean) value).booleanValue()) {
            Runnable runnable = this.onGranted;
            if (runnable != null) {
                runnable.run();
            }
        } else {
            Runnable runnable2 = this.onDenied;
            if (runnable2 != null) {
                runnable2.run();
            }
            // The dialog is shown after onDenied has run, and it is shown even when onDenied is
            // null.
            PermissionsUtil.showDeniedDialogDefault(
                    AppContextHolder.getCurrentContext(), "相机", PublishServiceManager.cameraPermissions,
                    "Camera_Open");
        }
    }
}
