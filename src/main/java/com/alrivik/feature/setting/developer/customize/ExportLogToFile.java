/*
 * Exports the camera file log to a text file in the external cache directory, named by the current
 * millisecond time, then hands it to shareFileIntent as plain text. A toast is shown when there is
 * no logger or when sharing throws. An exception from exportTo itself is not caught.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.SkCameraInitializer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import appenv.AppEnvironment;
import devsetting.ActionCallback;

public final class ExportLogToFile implements ActionCallback {
    @Override
    public final void run() {
        Context context = AppEnvironment.getContext();
        boolean exported = false;
        String path = context.getExternalCacheDir() + "/" + System.currentTimeMillis() + ".txt";
        SkCameraInitializer.SkCameraLogger skCameraLogger = SkCameraInitializer.skCameraLogger;
        if (skCameraLogger != null) {
            skCameraLogger.getFileLogger().exportTo(path);
            try {
                CameraDevSettings.shareFileIntent(path, "text/plain", "日志");
                exported = true;
            } catch (Exception unused) {
            }
        }
        if (!exported) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_52337648), 1);
        }
    }
}
