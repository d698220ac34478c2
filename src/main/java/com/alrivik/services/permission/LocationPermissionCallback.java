/*
 * Turns a permission outcome into the location grant flag for one scene, closes the permission
 * dialog and answers the ValueCallback. onResult records the scene as not granted and sends FALSE,
 * while onCancel records it as granted and sends TRUE.
 */
package com.alrivik.services.permission;

import android.webkit.ValueCallback;

import com.ucweb.common.util.permission.scene.LocationScene;

import scene.permission.ScenePermissionManager;

class LocationPermissionCallback implements PermissionCallback {
    final ValueCallback callback;
    final LocationScene scene;

    LocationPermissionCallback(LocationScene locationScene, ValueCallback valueCallback) {
        this.scene = locationScene;
        this.callback = valueCallback;
    }

    @Override
    public void onResult(String[] permissions) {
        // The permission names passed in are not read; only which method is called decides the
        // outcome.
        ScenePermissionManager.setLocationGranted(this.scene, false);
        PermissionsUtil.dismissDialog();
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }

    @Override
    public void onCancel() {
        ScenePermissionManager.setLocationGranted(this.scene, true);
        PermissionsUtil.dismissDialog();
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.TRUE);
        }
    }
}
