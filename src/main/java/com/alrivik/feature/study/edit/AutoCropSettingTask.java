/*
 * Runnable that stores the auto-crop choice under the key_tool_auto_crop flag in camera settings,
 * which it builds from the application context each time it runs.
 */
package com.alrivik.feature.study.edit;

import app.context2.AppContextHolder;

import com.alrivik.feature.study.main.camera.CameraSettings;

public final class AutoCropSettingTask implements Runnable {
    public final boolean enabled;

    public AutoCropSettingTask(boolean z) {
        this.enabled = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        new CameraSettings(AppContextHolder.getContext()).putFlag("key_tool_auto_crop", this.enabled);
    }
}
