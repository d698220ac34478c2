/*
 * Asks the system to open the stored path with another app, using the Android package-archive MIME
 * type. If startOpenFileToOthersApp returns false, a localized toast saying the file could not be
 * opened is shown.
 */
package com.alrivik.feature.clouddrive.download;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class OpenApkFileRunnable implements Runnable {
    public final String apkPath;
    public OpenApkFileRunnable(String apkPath) {
        this.apkPath = apkPath;
    }

    @Override
    public final void run() {
        if (!ScreenMetrics.instance.startOpenFileToOthersApp(this.apkPath, "application/vnd.android.package-archive")) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 1);
        }
    }
}
