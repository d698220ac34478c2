/*
 * Callback reporting whether a storage permission request was granted.
 */
package com.alrivik.feature.filepicker.camera.file;

public interface SysFilePermListener {

    void onPermissionResult(boolean granted);
}
