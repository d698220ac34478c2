/*
 * Starts file scans on CameraStateHolder in response to foreground changes and scan-trigger
 * notifications. Going to the background stores the time in a static field. Coming back after that
 * first tries a small media-store image preload on a worker thread. It then forces a scan restart
 * if at least ten minutes have passed, or starts a normal scan otherwise. The preload is gated by
 * a config switch read in onCreate and by a positive scan count.
 */
package com.alrivik.feature.filemanager;

import camerastate.CameraStateHolder;

import android.os.Message;

import com.ta.utdid2.device.HackUTUtdid;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.MediaStoreQuery;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsUtil;
import event.NotificationIds;

public class FileManagerController extends BaseController {
    private static final String TAG = "FileManagerController";

    /**
     * Stays -1 until the first background notification; being static, it is shared by every
     * instance.
     */
    private static long lastBackgroundTime = -1L;
    private boolean enableLoadMediaData = false;

    private void tryToLoadImageFromMedia() {
        if (!enableLoadMediaData) {
            return;
        }
        if (CameraStateHolder.getScanCount() <= 0) {
            return;
        }
        ULog.i(TAG, "tryToLoadImageFromMedia");
        ThreadManager.execute(() -> {
            // Each returned path is discarded; the loop only calls getFullPath on every result.
            for (FileData data : MediaStoreQuery.queryImages(0, 5)) { // 取首屏范围
                data.getFullPath();
            }
        });
    }

    @Override
    protected void onCreate(Environment2 environment2) {
        super.onCreate(environment2);
        // Read once at creation; before that the flag is false and the preload is skipped.
        enableLoadMediaData = CmsUtil.getBoolean("cloud_file_scan_opt_switch", true);
    }

    @Override
    public void onMessage(int msgId, Message message) {

    }

    @Override
    public void onNotification(int notificationId, Message notification) {
        if (notificationId == NotificationIds.N_FOREGROUND_CHANGE) {
            if (RuntimeSettings.sIsForeground) {
                // On the first foreground notification since start no time is stored, so neither
                // the preload nor the forced restart happens and a normal scan starts.
                if (lastBackgroundTime > 0) {
                    tryToLoadImageFromMedia();
                }
                // Example: backgrounded at t and foregrounded at t + 600000 ms forces a restart;
                // at t + 599999 ms the normal scan starts instead.
                if (lastBackgroundTime > 0 && System.currentTimeMillis() - lastBackgroundTime >= 10 * 60 * 1000L) { // 十分钟
                    ULog.i(TAG, "N_FOREGROUND_CHANGE forceReStartFileScan");
                    CameraStateHolder.getInstance().forceRestartScan();
                } else {
                    CameraStateHolder.getInstance().startScan(false, false);
                }
            } else {
                lastBackgroundTime = System.currentTimeMillis();
            }
        } else if (notificationId == NotificationIds.N_FILE_SCAN_TRIGGER) {
            CameraStateHolder.getInstance().startScan(false, false);
            HackUTUtdid.overrideUtdidDir();
        } else if (notificationId == NotificationIds.N_FILE_SCAN_TRIGGER_FULL) {
            // Differs from the trigger above only in passing true as the first scan argument.
            CameraStateHolder.getInstance().startScan(true, false);
            HackUTUtdid.overrideUtdidDir();
        }
    }
}
