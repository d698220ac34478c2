/*
 * Idle-time task that, when the CMS switch allows it, starts the Walle service asynchronously and
 * pre-downloads a set of resources once startup succeeds. The listener's onSuccess calls the
 * static preload helper, which forwards to doPreload. onError and onStart do nothing, so a failed
 * init simply skips the downloads.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.PreDownloadManager;
import com.alrivik.model.SettingFlags;

import app.camera2.DefaultTaskListener;

import app.host.HostLocator;

public class WalleResPreTask extends IdleTask {
    public WalleResPreTask(int priority) {
        super(priority, "WalleResPre");
    }

    private static void preload(WalleResPreTask walleResPreTask) {
        walleResPreTask.doPreload();
    }

    /**
     * Requests each resource key through preDownloadOnce, which is called once per key on every
     * run of this method.
     */
    private void doPreload() {
        PreDownloadManager preDownloadManager = PreDownloadManager.getInstance();
        preDownloadManager.preDownloadOnce("cv");
        preDownloadManager.preDownloadOnce("cvcore");

        DefaultTaskListener defaultTaskListener = (DefaultTaskListener) HostLocator.getInstance().getWalle();
        PreDownloadManager.getInstance().preDownloadOnce("quarkit_matting");

        PreDownloadManager.getInstance().preDownloadOnce("common_multi_detect");

        PreDownloadManager.getInstance().preDownloadOnce("baizheng");

        PreDownloadManager.getInstance().preDownloadOnce("quark_paiti");

        // 隐私模式下额外预下载 scan_file_flow
        if (SettingFlags.getBoolean("has_run_privacy_mode", false))
            PreDownloadManager.getInstance().preDownloadOnce("scan_file_flow");

        // Both keys are registered with addBuggyFreeTask only after all pre-download requests have
        // been issued.
        WalleServiceProxy.getInstance().addBuggyFreeTask("common_multi_detect");
        WalleServiceProxy.getInstance().addBuggyFreeTask("baizheng");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        // The switch defaults to "1", so pre-download is on unless CMS supplies another value; the
        // comparison ignores case.
        if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_walle_pre_dl_switch", "1"))) {
            // Pre-download waits for onSuccess because the resources are requested only after the
            // Walle service has initialized.
            WalleServiceProxy.getInstance().initAsync(new DAIStateListener() {
                @Override
                public void onError(String msg) {
                    // empty
                }

                @Override
                public void onStart() {
                    // empty
                }

                @Override
                public void onSuccess() {
                    preload(WalleResPreTask.this);
                }
            });
        }
        return null;
    }

}
