/*
 * Tracks whether single-file downloads are subscribed for the current account. start() asks the
 * connector for the service; its ready callback runs SingleDownloadSession$1, which subscribes and
 * sets sessionKey and started. start() also adds a network listener and, once per object, a
 * permission listener. stop() queues group removal for the current key through
 * SingleDownloadSession$2, then at once clears the key and flag and removes the network listener.
 * Both listeners act only while started is true.
 */
package com.alrivik.feature.clouddrive.download.single;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import app.share2.ShareHelper;

import app.network4.NetStateManager;

public class SingleDownloadSession {

    private String sessionKey;
    /**
     * Written by the pool-thread runnable and read by start(), stop() and the listeners, so it is
     * volatile.
     */
    private volatile boolean started = false;
    private boolean permissionListenerAdded = false;

    /**
     * Static accessors used by SingleDownloadSession$1 to read and set private state.
     */
    static boolean isStarted(SingleDownloadSession session) {
        return session.started;
    }

    static void setSessionKey(SingleDownloadSession session, String sessionKey) {
        session.sessionKey = sessionKey;
    }

    static void setStarted(SingleDownloadSession session, boolean started) {
        session.started = started;
    }

    public void start() {
        // started becomes true only after the asynchronous subscribe completes. A second start()
        // before then connects again and re-adds the listener, and SingleDownloadSession$1
        // rechecks started before it subscribes.
        if (!TextUtils.isEmpty(CloudDriveHelper.getAccountToken()) && !started) {
            DownloadServiceConnector.getInstance().connect(new SessionStartListener(this));
            NetStateManager.getInstance().addListener(storageListener, true);
            // The permission listener is added only once per session, and stop() never
            // removes it.
            if (!permissionListenerAdded) {
                permissionListenerAdded = true;
                PermissionsUtil.addPermissionListener((scene, granted) -> {
                    // Acts only on a denied CLOUD_DRIVE storage permission while the session is
                    // started.
                    if (scene == StorageScene.CLOUD_DRIVE && started && !granted) {
                        ShareHelper.registerShareListener();
                    }
                });
            }
        }
    }

    public void stop() {
        // An empty key means no subscribe ever succeeded, so no remote removal is queued.
        if (!TextUtils.isEmpty(sessionKey)) {
            final String downloadKey = sessionKey;
            DownloadServiceConnector.getInstance().connect(new SessionStopListener(this, downloadKey));
        }
        sessionKey = "";
        started = false;
        NetStateManager.getInstance().removeListener(storageListener);
    }

    /**
     * Reacts only to a lost connection, and only while the session is started; the wifi flag is
     * ignored.
     */
    private final NetStateManager.NetStateListener storageListener = (isNetworkConnected, wifiConnected) -> {
        if (!isNetworkConnected) {
            if (started) {
                ShareHelper.registerShareListener();
            }
        }
    };
}
