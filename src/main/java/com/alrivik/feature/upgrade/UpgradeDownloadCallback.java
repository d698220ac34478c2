/*
 * Receives the storage permission result for an upgrade download. When permission is granted, it
 * shows a clickable toast and starts a silent download task for the APK described by the held
 * info. A denial does nothing.
 */
package com.alrivik.feature.upgrade;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.quark.DownloadTask2;
import com.uc.quark.QuarkDownloader;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import upgrade.data.DownloadInfo;

public final class UpgradeDownloadCallback implements ValueCallback<Boolean> {
    public final DownloadInfo upgradeInfo;

    public UpgradeDownloadCallback(DownloadInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public final void onReceiveValue(Boolean isGranted) {
        if (isGranted.booleanValue()) {
            ToastManager.getInstance().showClickableToast(ResourceUtil.getString(R.string.task_downloading), ResourceUtil.getString(R.string.click_to_see), 2000, new DownloadToastClickListener());
            HashMap<String, String> params = new HashMap<>();
            // The biz_type parameter tags the task as an upgrade download.
            params.put("biz_type", "upgrade");
            DownloadTask2.Builder2 builder2 = new DownloadTask2.Builder2();
            DownloadInfo downloadInfo = upgradeInfo;
            builder2.setBaseUrl(downloadInfo.getSafeLink());
            // The name is the app name plus the millisecond clock, so two downloads get different
            // files unless they start in the same millisecond.
            builder2.setFileName(ResourceUtil.getString(R.string.app_name) + System.currentTimeMillis() + ".apk");
            builder2.setContentType("application/vnd.android.package-archive");
            builder2.setNotifyOnce(true);
            // Size and MD5 travel together as one string; for example, size 2048 and MD5 "ab12"
            // give "2048|ab12".
            builder2.setBizParam(downloadInfo.getSize() + "|" + downloadInfo.getMd5());
            builder2.setSilent(true);
            builder2.setParams(params);
            DownloadTask2 downloadTask2 = builder2.build();
            QuarkDownloader.getInstance().createTask(downloadTask2).start();
        }
    }
}
